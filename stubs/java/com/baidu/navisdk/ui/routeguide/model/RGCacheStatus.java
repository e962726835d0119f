/*
 * Stand-in for the Baidu Navi SDK: cached route-guidance status (the kind of
 * point being picked: 1 via point, 2 end point, as u reads it).
 */
package com.baidu.navisdk.ui.routeguide.model;

public class RGCacheStatus {

    public static int sPickPointType;
}
