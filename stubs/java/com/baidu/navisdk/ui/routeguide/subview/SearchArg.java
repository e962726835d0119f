/*
 * Stand-in for the Baidu Navi SDK: the argument of a POI search result
 * event (net mode, 0 = offline; the POI list found).
 */
package com.baidu.navisdk.ui.routeguide.subview;

import java.util.List;

class SearchArg {

    int mNetMode;

    List<?> mPoiList;
}
