/*
 * Model of the server's update answer: package file name, download address, release notes, a code
 * for whether updating can wait, and the version code.
 */
package net.cyleria.model;

/**
 * 版本更新信息
 */
public class VersionUpdateInfoVo extends ResBaseVo {

    private String apkName; // 安装包文件名
    private String url; // 下载地址
    private String description; // 更新说明
    /**
     * A String code; only "2" (may update later) is described, and any other value, null included,
     * is not explained here.
     */
    private String isMust; // "2" = 可稍后更新
    /**
     * Plain int, 0 when absent.
     */
    private int versionCode; // 版本号

    public String getApkName() {
        return apkName;
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIsMust() {
        return isMust;
    }

    public void setIsMust(String isMust) {
        this.isMust = isMust;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}
