/*
 * Stand-in for the Baidu location SDK's LocationClient (the device's location service): start()
 * and requestLocation() each post one report to the main looper; a report reaches the registered
 * listeners only while the client is started, so a listener that stops the client gets one.
 * The reported position is set with setPosition (null = no fix); it starts at a point in 上海市.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private static volatile BDLocation sPosition = new BDLocation(31.2215, 121.5447, "上海市", "上海市", "浦东新区",
            "上海市浦东新区世纪大道100号");

    private final Context mContext;
    private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private volatile boolean mStarted;

    /** Sets what every client reports from now on; null makes them report a failure. */
    public static void setPosition(BDLocation position) {
        sPosition = position;
    }

    public LocationClient(Context context) {
        mContext = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        mListeners.add(listener);
    }

    public void start() {
        mStarted = true;
        postReport();
    }

    public void stop() {
        mStarted = false;
    }

    public void requestLocation() {
        if (mStarted)
            postReport();
    }

    private void postReport() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                BDLocation position = sPosition == null ? new BDLocation() : sPosition;
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
                    if (mStarted)
                        listener.onReceiveLocation(position);
                }
            }
        });
    }
}
