/*
 * Response object that carries a user along with that user's list of coupon clippings, on top of
 * the fields inherited from ResBaseVo.
 */
package net.cyleria.model;

import java.util.List;

public class CouponClippingListVo extends ResBaseVo {
    /**
     * These two fields are package-private, so classes in this package can also read and write
     * them without the accessors.
     */
    User user;
    List<CouponClippingVo> couponClippingVoList;

    public List<CouponClippingVo> getCouponClippingVoList() {
        return couponClippingVoList;
    }

    public void setCouponClippingVoList(
            List<CouponClippingVo> couponClippingVoList) {
        this.couponClippingVoList = couponClippingVoList;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

}
