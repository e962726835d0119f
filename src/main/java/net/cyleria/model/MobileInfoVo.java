package net.cyleria.model;

/**
 * 设备信息
 */
public class MobileInfoVo {

    private String imei;
    private String imsi;
    private String mtype; // 机型
    private String mtyb; // 品牌
    private String androidsdk; // SDK版本
    private String androidv; // 系统版本

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getMtype() {
        return mtype;
    }

    public void setMtype(String mtype) {
        this.mtype = mtype;
    }

    public String getMtyb() {
        return mtyb;
    }

    public void setMtyb(String mtyb) {
        this.mtyb = mtyb;
    }

    public String getAndroidsdk() {
        return androidsdk;
    }

    public void setAndroidsdk(String androidsdk) {
        this.androidsdk = androidsdk;
    }

    public String getAndroidv() {
        return androidv;
    }

    public void setAndroidv(String androidv) {
        this.androidv = androidv;
    }
}
