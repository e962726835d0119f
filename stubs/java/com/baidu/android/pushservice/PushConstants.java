/*
 * Stand-in for the Baidu push SDK's PushConstants: the login type the app starts push with.
 */
package com.baidu.android.pushservice;

public class PushConstants {

    /** Log in with the app's api_key (the app also passes a literal 0 for this). */
    public static final int LOGIN_TYPE_API_KEY = 0;
}
