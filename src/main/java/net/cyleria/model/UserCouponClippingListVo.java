/*
 * Response model wrapping a user's coupon list, each entry a UserCouponClippingVo, alongside
 * ResBaseVo's error code and message.
 */
package net.cyleria.model;

import java.util.List;

public class UserCouponClippingListVo extends ResBaseVo {

    /**
     * Null until set.
     */
    private List<UserCouponClippingVo> userCouponClippingVoList;

    public List<UserCouponClippingVo> getUserCouponClippingVoList() {
        return userCouponClippingVoList;
    }

    public void setUserCouponClippingVoList(List<UserCouponClippingVo> userCouponClippingVoList) {
        this.userCouponClippingVoList = userCouponClippingVoList;
    }
}
