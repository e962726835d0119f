/*
 * Serializable record of one coupon a user has exchanged: its value, the points it cost, a status
 * code, a deadline, the exchange time and the order it went to.
 */
package net.cyleria.model;

import java.io.Serializable;
import java.util.Date;

/**
 * 用户的优惠券
 */
public class UserCouponClippingVo implements Serializable {

    /**
     * A fixed value, so serialized instances keep reading back as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private String userId; // 用户id
    private String ccId; // 优惠券id
    /**
     * Amount and integral are ints and stay 0 when the answer omits them.
     */
    private int amount; // 金额
    private int integral; // 使用积分
    /**
     * The status is a String code, so compare with "1".equals(...) or "2".equals(...) rather than
     * ==; null when it was never set.
     */
    private String ccStatus; // "1" 未使用, "2" 已使用
    private Date deadLine; // 截止日期
    private Date createDate; // 兑换时间
    /**
     * Holds the order text as received; nothing in this class links it to ccStatus.
     */
    private String ccOrder; // 使用的订单

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCcId() {
        return ccId;
    }

    public void setCcId(String ccId) {
        this.ccId = ccId;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public String getCcStatus() {
        return ccStatus;
    }

    public void setCcStatus(String ccStatus) {
        this.ccStatus = ccStatus;
    }

    public Date getDeadLine() {
        return deadLine;
    }

    public void setDeadLine(Date deadLine) {
        this.deadLine = deadLine;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public String getCcOrder() {
        return ccOrder;
    }

    public void setCcOrder(String ccOrder) {
        this.ccOrder = ccOrder;
    }
}
