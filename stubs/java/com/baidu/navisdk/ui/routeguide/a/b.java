/*
 * Stand-in for the Baidu Navi SDK: the route-guidance controller that takes
 * the point picked on the map (singleton a()): a(GeoPoint) for a via point,
 * b(GeoPoint) for the end point. Keeps the points handed to it.
 */
package com.baidu.navisdk.ui.routeguide.a;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;

public class b {

    private static final b INSTANCE = new b();

    public GeoPoint viaPoint;

    public GeoPoint endPoint;

    public static b a() {
        return INSTANCE;
    }

    public void a(GeoPoint point) {
        viaPoint = point;
    }

    public void b(GeoPoint point) {
        endPoint = point;
    }
}
