package net.cyleria.shared;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

/**
 * Writes one log line at application start: package, version and device, so a log can be matched
 * to the build that wrote it.
 */
public class Diagnostic {

    public static final String TAG = "Diagnostic";

    public static void onApplicationStart(Context context) {
        String version = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = info.versionName + "(" + info.versionCode + ")";
        } catch (Exception e) {
            // The line is still written without a version.
        }
        Log.i(TAG, "start " + context.getPackageName() + " " + version + ", " + Build.MODEL + ", SDK " + Build.VERSION.SDK_INT);
    }
}
