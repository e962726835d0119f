package net.cyleria.model;

/**
 * 用户头像
 */
public class HeadVo extends ResBaseVo {

    private String userId; // 用户id
    private String fileUrl; // 头像地址
    private String imgName; // 头像文件名

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getImgName() {
        return imgName;
    }

    public void setImgName(String imgName) {
        this.imgName = imgName;
    }
}
