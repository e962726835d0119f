/*
 * Stand-in for the Baidu map SDK's SDKInitializer: the real one loads the map engine; here it only
 * keeps the application context it is handed.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static Context sContext;

    public static void initialize(Context context) {
        sContext = context;
    }
}
