/*
 * Stand-in for the Baidu Navi SDK: the map controller (singleton). There is
 * no map: it keeps the observers added to it (the SDK's part calls them for
 * gestures), gives back the inner controller object and, for a screen
 * position, the point the SDK's part put in geoPoint (keeping the position).
 */
package com.baidu.navisdk.comapi.mapcontrol;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class BNMapController {

    private static final BNMapController INSTANCE = new BNMapController();

    public final List<BNMapObserver> observers = new ArrayList<BNMapObserver>();

    public Object mapController = new Object();

    public GeoPoint geoPoint = new GeoPoint();

    public int screenX;

    public int screenY;

    public static BNMapController getInstance() {
        return INSTANCE;
    }

    public Object getMapController() {
        return mapController;
    }

    public void addObserver(BNMapObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void deleteObserver(BNMapObserver observer) {
        observers.remove(observer);
    }

    public GeoPoint getGeoPosByScreenPos(int x, int y) {
        screenX = x;
        screenY = y;
        return geoPoint;
    }
}
