/*
 * Stand-in for the Baidu Navi SDK: the pick-point widget shown on the map.
 * Draws nothing: keeps the map controller, the point and text it is asked
 * to show (and whether it is shown), and gives back a plain View.
 */
package com.baidu.navisdk.ui.routeguide.subview.widget;

import android.app.Activity;
import android.view.View;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;

public class b {

    public final Activity activity;

    public final View view;

    public boolean flag;

    public Object mapController;

    public GeoPoint point;

    public String text;

    public int type;

    public boolean pointFlag;

    public boolean shown;

    public b(Activity activity) {
        this.activity = activity;
        this.view = new View(activity);
    }

    public void a(boolean flag) {
        this.flag = flag;
    }

    public void a(Object mapController) {
        this.mapController = mapController;
    }

    public View d() {
        return view;
    }

    public boolean b() {
        return shown;
    }

    public void c() {
        shown = false;
    }

    public GeoPoint a() {
        return point;
    }

    public void a(GeoPoint point, String text, Object arg3, int type,
            boolean pointFlag, Object arg6) {
        this.point = point;
        this.text = text;
        this.type = type;
        this.pointFlag = pointFlag;
        this.shown = true;
    }
}
