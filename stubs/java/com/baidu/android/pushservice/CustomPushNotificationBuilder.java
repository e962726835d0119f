/*
 * Stand-in for the Baidu push SDK's CustomPushNotificationBuilder: the look of push notifications
 * (layout and view ids, flags, sound, vibration, icons); it keeps what it is handed.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.net.Uri;

public class CustomPushNotificationBuilder {

    private final Context mContext;
    private final int mLayoutId;
    private final int mIconId;
    private final int mTitleId;
    private final int mTextId;
    private int mFlags;
    private int mDefaults;
    private Uri mSound;
    private long[] mVibrate;
    private int mStatusbarIcon;
    private int mLayoutDrawable;

    public CustomPushNotificationBuilder(Context context, int layoutId, int iconId, int titleId, int textId) {
        mContext = context;
        mLayoutId = layoutId;
        mIconId = iconId;
        mTitleId = titleId;
        mTextId = textId;
    }

    public void setNotificationFlags(int flags) {
        mFlags = flags;
    }

    public void setNotificationDefaults(int defaults) {
        mDefaults = defaults;
    }

    public void setNotificationSound(Uri sound) {
        mSound = sound;
    }

    public void setNotificationVibrate(long[] vibrate) {
        mVibrate = vibrate;
    }

    public void setStatusbarIcon(int icon) {
        mStatusbarIcon = icon;
    }

    public void setLayoutDrawable(int drawable) {
        mLayoutDrawable = drawable;
    }
}
