/*
 * Stand-in for the Baidu push SDK's PushManager (the push service): no network; it keeps what the
 * app hands it -- whether push is started and with which key, the quiet hours, the notification
 * builders -- in the public static fields below, for a run or a test to read.
 */
package com.baidu.android.pushservice;

import android.content.Context;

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
    }

    public static void stopWork(Context context) {
        started = false;
    }

    public static void setNoDisturbMode(Context context, int fromHour, int fromMinute, int toHour, int toMinute) {
        noDisturb = new int[] {fromHour, fromMinute, toHour, toMinute};
    }

    public static void setNotificationBuilder(Context context, int id, CustomPushNotificationBuilder builder) {
        builders.put(id, builder);
    }

    public static void setDefaultNotificationBuilder(Context context, CustomPushNotificationBuilder builder) {
        defaultBuilder = builder;
    }
}
