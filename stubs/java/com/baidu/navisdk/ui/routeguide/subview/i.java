/*
 * Stand-in for the Baidu Navi SDK: the space-search panel of the route
 * guidance screen. Keeps what the search-button handler l hands it: the
 * context of the search started through access$4800 or access$6400 (the
 * two entries l picks by the locate mode), and the cancels (j()).
 */
package com.baidu.navisdk.ui.routeguide.subview;

import android.content.Context;

class i {

    Context search4800Context;

    Context search6400Context;

    int cancelCount;

    static void access$4800(i panel, Context context) {
        panel.search4800Context = context;
    }

    static void access$6400(i panel, Context context) {
        panel.search6400Context = context;
    }

    void j() {
        cancelCount++;
    }
}
