/*
 * Stand-in for the Baidu map SDK's RoutePlanSearch (a map service): a driving search answers with
 * one straight-line route between the two ends, handed to the listener on the caller's thread
 * before drivingSearch returns.
 */
package com.baidu.mapapi.search.route;

import java.util.Collections;

public class RoutePlanSearch {

    private OnGetRoutePlanResultListener mListener;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        mListener = listener;
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        if (mListener == null)
            return false;
        if (option.mFrom == null || option.mTo == null || option.mFrom.mLocation == null || option.mTo.mLocation == null)
            mListener.onGetDrivingRouteResult(new DrivingRouteResult(null));
        else
            mListener.onGetDrivingRouteResult(new DrivingRouteResult(Collections.singletonList(
                    new DrivingRouteLine(option.mFrom.mLocation, option.mTo.mLocation))));
        return true;
    }
}
