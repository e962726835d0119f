package net.cyleria.model;

import com.baidu.mapapi.model.LatLng;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;

/**
 * 位置: province, city and district names, a street address and a position. The fields are public;
 * LatLng is not serializable, so the position is kept as two doubles.
 */
public class LocationInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String province; // 省
    public String city; // 市
    public String district; // 区
    public String address; // 详细地址
    public double latitude; // 纬度
    public double longitude; // 经度

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddress() {
        return address;
    }

    /**
     * True when province, city and district are all given.
     */
    public boolean hasDistrictInfo() {
        return !isEmpty(province) && !isEmpty(city) && !isEmpty(district);
    }

    public String getDelimitedDistrictInfo() {
        return getDelimitedDistrictInfo(" ");
    }

    /**
     * Joins the non-empty names of province, city and district with the separator, e.g.
     * "上海市 上海市 黄浦区" for " ".
     */
    public String getDelimitedDistrictInfo(String separator) {
        StringBuilder sb = new StringBuilder();
        for (String name : new String[] { province, city, district }) {
            if (!isEmpty(name)) {
                if (sb.length() > 0) {
                    sb.append(separator);
                }
                sb.append(name);
            }
        }
        return sb.toString();
    }

    @JsonIgnore
    public LatLng getLatLng() {
        return new LatLng(latitude, longitude);
    }

    public void setLatLng(LatLng latLng) {
        latitude = latLng.latitude;
        longitude = latLng.longitude;
    }

    @Override
    public String toString() {
        return getDelimitedDistrictInfo(" ") + " " + (address == null ? "" : address)
                + " (" + latitude + ", " + longitude + ")";
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
