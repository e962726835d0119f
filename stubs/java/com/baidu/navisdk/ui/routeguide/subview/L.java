/*
 * Stand-in for the Baidu Navi SDK: the space-search view of the route
 * guidance screen, with the fields and members the result observer N uses.
 * It keeps the POI list handed to access$4800 and the drawable id handed
 * to a(int); E and D are the first two arguments of a catalog search
 * (their types are not known from the callers).
 */
package com.baidu.navisdk.ui.routeguide.subview;

import android.content.Context;
import android.view.View;

import java.util.List;

class L {

    boolean F;

    View z;

    int G;

    Context b;

    Object E;

    Object D;

    List<?> shownPoiList;

    int searchButtonDrawable;

    void a(int drawableRes) {
        searchButtonDrawable = drawableRes;
    }

    static void access$4800(L view, List<?> poiList) {
        view.shownPoiList = poiList;
    }
}
