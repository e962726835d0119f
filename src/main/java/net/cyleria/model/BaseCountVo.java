/*
 * Holds the four totals shown on the "my" page, on top of the common response fields of ResBaseVo.
 * Each total is a plain int, so it reads 0 until set; the setters accept any value, negative
 * included.
 */
package net.cyleria.model;

/**
 * 我的页面的计数
 */
public class BaseCountVo extends ResBaseVo {

    private int msgTotal; // 新消息数
    private int orderTotal; // 待评价订单数
    private int couponTotal; // 优惠券数
    private int scoreTotal; // 积分

    public int getMsgTotal() {
        return msgTotal;
    }

    public void setMsgTotal(int msgTotal) {
        this.msgTotal = msgTotal;
    }

    public int getOrderTotal() {
        return orderTotal;
    }

    public void setOrderTotal(int orderTotal) {
        this.orderTotal = orderTotal;
    }

    public int getCouponTotal() {
        return couponTotal;
    }

    public void setCouponTotal(int couponTotal) {
        this.couponTotal = couponTotal;
    }

    public int getScoreTotal() {
        return scoreTotal;
    }

    public void setScoreTotal(int scoreTotal) {
        this.scoreTotal = scoreTotal;
    }
}
