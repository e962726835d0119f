package net.cyleria.model;

/**
 * 推送用户. The accessors keep the underscores, so the wire names keep them too.
 */
public class PushUserVo extends ResBaseVo {

    private String userid; // 用户id
    private String baidu_userid; // 推送用户id
    private String channelid; // 推送通道id
    private String appid;
    private int notification_basic_style; // 提醒方式

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getBaidu_userid() {
        return baidu_userid;
    }

    public void setBaidu_userid(String baidu_userid) {
        this.baidu_userid = baidu_userid;
    }

    public String getChannelid() {
        return channelid;
    }

    public void setChannelid(String channelid) {
        this.channelid = channelid;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public int getNotification_basic_style() {
        return notification_basic_style;
    }

    public void setNotification_basic_style(int notification_basic_style) {
        this.notification_basic_style = notification_basic_style;
    }
}
