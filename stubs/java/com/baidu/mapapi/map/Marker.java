/*
 * Stand-in for the Baidu map SDK's Marker: a point overlay keeping its position, icon, title and
 * extra data.
 */
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {

    private final LatLng mPosition;
    private final BitmapDescriptor mIcon;
    private final String mTitle;
    private final Bundle mExtraInfo;

    Marker(LatLng position, BitmapDescriptor icon, String title, Bundle extraInfo) {
        mPosition = position;
        mIcon = icon;
        mTitle = title;
        mExtraInfo = extraInfo;
    }

    public Bundle getExtraInfo() {
        return mExtraInfo;
    }
}
