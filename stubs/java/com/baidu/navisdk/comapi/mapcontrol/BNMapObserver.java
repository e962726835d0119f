/*
 * Stand-in for the Baidu Navi SDK: observer of map gestures.
 */
package com.baidu.navisdk.comapi.mapcontrol;

public interface BNMapObserver {

    void onMapLongClicked(float x, float y);

    void onMapClicked(float x, float y);

    void onMapDoubleClicked();

    void onMapLevelChanged();
}
