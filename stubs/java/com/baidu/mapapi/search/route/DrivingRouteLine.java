/*
 * Stand-in for the Baidu map SDK's DrivingRouteLine: a driving route; here a straight line between
 * its two ends, with its length in metres. getStartPoint/getEndPoint are for the stand-in
 * DrivingRouteOverlay.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

public class DrivingRouteLine {

    private final LatLng mStart;
    private final LatLng mEnd;

    DrivingRouteLine(LatLng start, LatLng end) {
        mStart = start;
        mEnd = end;
    }

    public int getDistance() {
        return (int) Math.round(DistanceUtil.getDistance(mStart, mEnd));
    }

    public LatLng getStartPoint() {
        return mStart;
    }

    public LatLng getEndPoint() {
        return mEnd;
    }
}
