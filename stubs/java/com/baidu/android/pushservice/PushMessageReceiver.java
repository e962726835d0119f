/*
 * Stand-in for the Baidu push SDK's PushMessageReceiver: the base of the app's push receiver. The
 * push service (the PushManager stand-in) sends it broadcasts; this base turns them into the
 * callbacks the app implements: the result of binding (startWork) and a tap on a notification.
 */
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
    static final String ACTION_CLICK = "com.baidu.android.pushservice.action.notification.CLICK";

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (ACTION_RECEIVE.equals(intent.getAction()) && "method_bind".equals(intent.getStringExtra("method"))) {
            onBind(context, intent.getIntExtra("error_msg", 0), intent.getStringExtra("app_id"), intent.getStringExtra("user_id"),
                    intent.getStringExtra("channel_id"), intent.getStringExtra("request_id"));
        } else if (ACTION_CLICK.equals(intent.getAction())) {
            onNotificationClicked(context, intent.getStringExtra("notification_title"), intent.getStringExtra("notification_content"),
                    intent.getStringExtra("extra_extra_custom_content"));
        }
    }

    /** Result of startWork: errorCode 0 and the push user and channel of this app on this device. */
    public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId);

    /** The user tapped a notification that push showed. */
    public abstract void onNotificationClicked(Context context, String title, String description, String customContentString);
}
