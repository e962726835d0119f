/*
 * One service outlet: its names, address, phone, a position stored as latitude and longitude, and
 * three service flags. Accessors only store and return values. getLatLng builds the map library's
 * point from the two doubles on demand and is hidden from Jackson, so JSON carries only the two
 * numbers.
 */
package net.cyleria.model;

import com.baidu.mapapi.model.LatLng;
import com.fasterxml.jackson.annotation.JsonIgnore;
import java.io.Serializable;

/**
 * 网点. LatLng is not serializable, so the position is kept as two doubles.
 */
public class CompanyVo implements Serializable {

    /**
     * An explicit id, so the serialized form does not depend on a computed default.
     */
    private static final long serialVersionUID = 1L;

    private String companyName; // 网点名称
    private String companyNameDetail; // 网点全称
    private String addressDetail; // 详细地址
    private String phone; // 电话
    /**
     * Both coordinates read 0.0 until set.
     */
    private double latitude; // 纬度
    private double longitude; // 经度
    /**
     * The three service flags are independent; any combination can be set.
     */
    private boolean takeSelf; // 自提
    private boolean deliver; // 送货
    private boolean depart; // 发货

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyNameDetail() {
        return companyNameDetail;
    }

    public void setCompanyNameDetail(String companyNameDetail) {
        this.companyNameDetail = companyNameDetail;
    }

    public String getAddressDetail() {
        return addressDetail;
    }

    public void setAddressDetail(String addressDetail) {
        this.addressDetail = addressDetail;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public boolean isTakeSelf() {
        return takeSelf;
    }

    public void setTakeSelf(boolean takeSelf) {
        this.takeSelf = takeSelf;
    }

    public boolean isDeliver() {
        return deliver;
    }

    public void setDeliver(boolean deliver) {
        this.deliver = deliver;
    }

    public boolean isDepart() {
        return depart;
    }

    public void setDepart(boolean depart) {
        this.depart = depart;
    }

    /**
     * Jackson skips this getter, so no extra latLng property is written.
     */
    @JsonIgnore
    public LatLng getLatLng() {
        // A new point is built on each call from the current fields; changing it does not change
        // this object.
        return new LatLng(latitude, longitude);
    }
}
