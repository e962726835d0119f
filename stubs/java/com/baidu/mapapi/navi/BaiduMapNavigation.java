/*
 * Stand-in for the Baidu map SDK's BaiduMapNavigation: hands a navigation to the map app. Here the
 * map app is whatever app on the device views a "geo:" destination; with none installed it
 * throws, and the web fallback opens a browser on a placeholder route page.
 */
package com.baidu.mapapi.navi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class BaiduMapNavigation {

    public static void openBaiduMapNavi(NaviPara para, Context context) throws BaiduMapAppNotSupportNaviException {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + para.endPoint.latitude + "," + para.endPoint.longitude
                + "?q=" + para.endPoint.latitude + "," + para.endPoint.longitude + "(" + Uri.encode(para.endName) + ")"));
        if (context.getPackageManager().resolveActivity(intent, 0) == null)
            throw new BaiduMapAppNotSupportNaviException("没有可以导航的地图应用");
        start(context, intent);
    }

    public static void openWebBaiduMapNavi(NaviPara para, Context context) {
        Uri uri = Uri.parse("https://map.example/direction").buildUpon()
                .appendQueryParameter("origin", para.startPoint.latitude + "," + para.startPoint.longitude)
                .appendQueryParameter("origin_name", para.startName)
                .appendQueryParameter("destination", para.endPoint.latitude + "," + para.endPoint.longitude)
                .appendQueryParameter("destination_name", para.endName)
                .build();
        start(context, new Intent(Intent.ACTION_VIEW, uri));
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
