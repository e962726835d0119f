/*
 * Stand-in for the Baidu Navi SDK: the tip (toast) helper. Shows nothing:
 * keeps the context and the text of the last tip.
 */
package com.baidu.navisdk.ui.util;

import android.content.Context;

public class TipTool {

    public static Context lastContext;

    public static String lastTip;

    public static void onCreateToastDialog(Context context, String text) {
        lastContext = context;
        lastTip = text;
    }
}
