package net.cyleria.model;

/**
 * 可兑换的优惠券
 */
public class CouponClippingVo {

    private String id; // 优惠券id
    private int amount; // 金额
    private int integral; // 所需积分

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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
}
