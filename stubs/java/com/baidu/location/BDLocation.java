/*
 * Stand-in for the Baidu location SDK's BDLocation: one position report of the device stand-in
 * LocationClient, either a fix (with its address parts) or a failure.
 */
package com.baidu.location;

public class BDLocation {

    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private final int mLocType;
    private final double mLatitude;
    private final double mLongitude;
    private final String mProvince;
    private final String mCity;
    private final String mDistrict;
    private final String mAddrStr;

    /** A failed report: no position. */
    public BDLocation() {
        this(TypeServerError, 0, 0, null, null, null, null);
    }

    /** A fix at the given point with its address parts. */
    public BDLocation(double latitude, double longitude, String province, String city, String district, String addrStr) {
        this(TypeNetWorkLocation, latitude, longitude, province, city, district, addrStr);
    }

    private BDLocation(int locType, double latitude, double longitude, String province, String city, String district, String addrStr) {
        mLocType = locType;
        mLatitude = latitude;
        mLongitude = longitude;
        mProvince = province;
        mCity = city;
        mDistrict = district;
        mAddrStr = addrStr;
    }

    public int getLocType() {
        return mLocType;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public String getProvince() {
        return mProvince;
    }

    public String getCity() {
        return mCity;
    }

    public String getDistrict() {
        return mDistrict;
    }

    public String getAddrStr() {
        return mAddrStr;
    }
}
