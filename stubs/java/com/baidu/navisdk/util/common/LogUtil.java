/*
 * Stand-in for the Baidu Navi SDK: the log helper (writes to android.util.Log).
 */
package com.baidu.navisdk.util.common;

import android.util.Log;

public class LogUtil {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
