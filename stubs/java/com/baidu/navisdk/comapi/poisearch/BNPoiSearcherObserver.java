/*
 * Stand-in for the Baidu Navi SDK: observer of POI search events.
 */
package com.baidu.navisdk.comapi.poisearch;

import com.baidu.navisdk.comapi.base.BNSubject;

public interface BNPoiSearcherObserver {

    void update(BNSubject subject, int type, int event, Object arg);
}
