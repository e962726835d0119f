/*
 * Stand-in for the Baidu map SDK's BitmapDescriptor: a marker image; here it keeps the view the
 * image was to be drawn from.
 */
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptor {

    private final View mView;

    BitmapDescriptor(View view) {
        mView = view;
    }
}
