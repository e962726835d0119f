/*
 * Stand-in for the Baidu map SDK's Overlay: something placed on the map by BaiduMap.addOverlay.
 */
package com.baidu.mapapi.map;

public class Overlay {

    Overlay() {
    }
}
