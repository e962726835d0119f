/*
 * Stand-in for the Baidu push SDK's PushManager (the push service): no network; it keeps what the
 * app hands it -- whether push is started and with which key, the quiet hours, the notification
 * builders -- in the public static fields below, for a run or a test to read. Like the service,
 * startWork answers the app's receiver (a PushMessageReceiver registered for
 * com.baidu.android.pushservice.action.RECEIVE) with the bind result, and notificationClicked
 * stands for the user tapping a notification the service showed.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class PushManager {

    public static boolean started;
    public static int loginType;
    public static String apiKey;
    /** {fromHour, fromMinute, toHour, toMinute}, or null when no quiet hours were set. */
    public static int[] noDisturb;
    public static CustomPushNotificationBuilder defaultBuilder;
    public static final Map<Integer, CustomPushNotificationBuilder> builders = new HashMap<Integer, CustomPushNotificationBuilder>();

    public static void startWork(Context context, int loginValue, String key) {
        started = true;
        loginType = loginValue;
        apiKey = key;
        // The push user and channel are fixed for one app key on one device.
        String app = context.getPackageName();
        boolean ok = key != null && key.length() > 0;
        Intent bind = new Intent(PushMessageReceiver.ACTION_RECEIVE).setPackage(app)
                .putExtra("method", "method_bind")
                .putExtra("error_msg", ok ? 0 : 1)
                .putExtra("app_id", ok ? key : null)
                .putExtra("user_id", ok ? Long.toString(Math.abs((long) (app + "|" + key).hashCode())) : null)
                .putExtra("channel_id", ok ? Long.toString(Math.abs((long) app.hashCode())) : null)
                .putExtra("request_id", Long.toString(System.currentTimeMillis()));
        context.sendBroadcast(bind);
    }

    /** The user taps a notification the service showed for this app. */
    public static void notificationClicked(Context context, String title, String description, String customContent) {
        context.sendBroadcast(new Intent(PushMessageReceiver.ACTION_CLICK).setPackage(context.getPackageName())
                .putExtra("notification_title", title)
                .putExtra("notification_content", description)
                .putExtra("extra_extra_custom_content", customContent));
    }

    public static void stopWork(Context context) {
        started = false;
    }

    /** 0:00 to 0:00 turns the quiet hours off, as in the SDK. */
    public static void setNoDisturbMode(Context context, int fromHour, int fromMinute, int toHour, int toMinute) {
        noDisturb = fromHour == 0 && fromMinute == 0 && toHour == 0 && toMinute == 0 ? null
                : new int[] {fromHour, fromMinute, toHour, toMinute};
    }

    public static void setNotificationBuilder(Context context, int id, CustomPushNotificationBuilder builder) {
        builders.put(id, builder);
    }

    public static void setDefaultNotificationBuilder(Context context, CustomPushNotificationBuilder builder) {
        defaultBuilder = builder;
    }
}
