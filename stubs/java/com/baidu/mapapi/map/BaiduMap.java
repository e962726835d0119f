/*
 * Stand-in for the Baidu map SDK's BaiduMap: keeps the map type, the status (centre) and the
 * overlays it is handed, and gives them back when read. Status changes apply at once.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public static final int MAP_TYPE_NORMAL = 1;

    /** 北京市 centre until the app moves the map. */
    private MapStatus mStatus = new MapStatus(new LatLng(39.9042, 116.4074));
    private final List<Overlay> mOverlays = new ArrayList<Overlay>();
    private int mMapType = MAP_TYPE_NORMAL;
    private boolean mMyLocationEnabled;
    private OnMarkerClickListener mMarkerClickListener;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    BaiduMap() {
    }

    public void setMapType(int mapType) {
        mMapType = mapType;
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    public void animateMapStatus(MapStatusUpdate update) {
        mStatus = new MapStatus(update.target);
    }

    public MapStatus getMapStatus() {
        return mStatus;
    }

    public void clear() {
        mOverlays.clear();
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        mOverlays.add(overlay);
        return overlay;
    }
}
