/*
 * Stand-in for the Baidu Navi SDK: the POI searcher (singleton). Searches
 * nothing: keeps the arguments of the catalog search it is asked for and
 * gives back whether the SDK's part lets the request start.
 */
package com.baidu.navisdk.comapi.poisearch;

public class BNPoiSearcher {

    private static final BNPoiSearcher INSTANCE = new BNPoiSearcher();

    public Object catalogArg1;

    public Object catalogArg2;

    public int count;

    public int netMode;

    public int searchCount;

    public boolean accepted = true;

    public static BNPoiSearcher getInstance() {
        return INSTANCE;
    }

    public boolean asynSpaceSearchByCatalog(Object arg1, Object arg2,
            int count, int netMode) {
        this.catalogArg1 = arg1;
        this.catalogArg2 = arg2;
        this.count = count;
        this.netMode = netMode;
        searchCount++;
        return accepted;
    }
}
