/*
 * Stand-in for the Baidu Frontia SDK's FrontiaApplication (part of the push service): the app only
 * calls its static initialiser, which here keeps the context it is handed.
 */
package com.baidu.frontia;

import android.app.Application;
import android.content.Context;

public class FrontiaApplication extends Application {

    private static Context sContext;

    public static void initFrontiaApplication(Context context) {
        sContext = context;
    }
}
