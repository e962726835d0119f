/*
 * Stand-in for the Baidu map demo's DrivingRouteOverlay: puts a driving route's start and end
 * markers (icons from the overridable getStartMarker/getTerminalMarker) on a BaiduMap and centres
 * the map on the route.
 */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;

public class DrivingRouteOverlay {

    private final BaiduMap mBaiduMap;
    private DrivingRouteLine mRouteLine;

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        mBaiduMap = baiduMap;
    }

    public void setData(DrivingRouteLine routeLine) {
        mRouteLine = routeLine;
    }

    public void addToMap() {
        if (mRouteLine == null)
            return;
        mBaiduMap.addOverlay(new MarkerOptions().position(mRouteLine.getStartPoint()).icon(getStartMarker()));
        mBaiduMap.addOverlay(new MarkerOptions().position(mRouteLine.getEndPoint()).icon(getTerminalMarker()));
    }

    public void zoomToSpan() {
        if (mRouteLine == null)
            return;
        LatLng start = mRouteLine.getStartPoint();
        LatLng end = mRouteLine.getEndPoint();
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(
                new LatLng((start.latitude + end.latitude) / 2, (start.longitude + end.longitude) / 2)));
    }

    public BitmapDescriptor getStartMarker() {
        return null;
    }

    public BitmapDescriptor getTerminalMarker() {
        return null;
    }
}
