package net.cyleria.model;

/**
 * 积分记录
 */
public class IntegralInfoVo extends ResBaseVo {

    private String type; // 积分类型
    private String userId; // 用户id
    private String desc; // 描述

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
