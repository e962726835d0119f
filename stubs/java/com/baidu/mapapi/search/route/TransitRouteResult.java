/*
 * Stand-in for the Baidu map SDK's TransitRouteResult: only named by the app's route listener,
 * never produced here.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class TransitRouteResult extends SearchResult {
}
