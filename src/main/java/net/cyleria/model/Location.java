package net.cyleria.model;

/**
 * 部门坐标位置
 */
public class Location {

    private double latitude; // 纬度
    private double longitude; // 经度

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
}
