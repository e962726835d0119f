/*
 * Stand-in for the Baidu Navi SDK: base class of the route-guidance
 * subviews (only what subclass u uses: the pick-point widget field a and
 * the show/hide hooks d()/e(), which u extends).
 */
package com.baidu.navisdk.ui.routeguide.subview;

class h {

    b a;

    protected void d() {
    }

    protected void e() {
    }
}
