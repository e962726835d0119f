package net.cyleria.util;

public class AppUtil {
    /**
     * errcode of a successful answer; the backend answers any other code for a failure.
     */
    public static final String EXCEPTION_STATUS_SUCCESS = "0";

    /**
     * 积分类型: 签到
     */
    public static final String USER_INTEGRAL_SIGNIN = "1";
}
