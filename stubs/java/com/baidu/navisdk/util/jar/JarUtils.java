/*
 * Stand-in for the Baidu Navi SDK: access to the SDK's own resources. Here
 * they are merged into the app's (stubs/res), so the SDK's part hands in the
 * Resources to give back; layouts are inflated with the activity's inflater.
 */
package com.baidu.navisdk.util.jar;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class JarUtils {

    public static Resources resources;

    public static Resources getResources() {
        return resources;
    }

    public static View inflate(Activity activity, int resource, ViewGroup root) {
        return LayoutInflater.from(activity).inflate(resource, root);
    }
}
