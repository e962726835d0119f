/*
 * Stand-in for the Baidu map SDK's ReverseGeoCodeResult: the app only names it in its listeners
 * and never asks for a reverse geocode, so it carries nothing beyond SearchResult.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
}
