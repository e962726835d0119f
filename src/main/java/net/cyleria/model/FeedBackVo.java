package net.cyleria.model;

/**
 * 意见反馈
 */
public class FeedBackVo extends ResBaseVo {

    private String userId; // 用户id
    private String fbContent; // 反馈内容

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFbContent() {
        return fbContent;
    }

    public void setFbContent(String fbContent) {
        this.fbContent = fbContent;
    }
}
