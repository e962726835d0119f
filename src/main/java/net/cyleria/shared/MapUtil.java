package net.cyleria.shared;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;

import net.cyleria.model.LocationInfo;

/**
 * 定位与地图的公共方法。The last accepted position is kept for the whole app: every screen reads it
 * through getLocated(), and it stays null until a location report has been accepted.
 */
public class MapUtil {

    /** 最近一次成功定位的位置 */
    private static LocationInfo sLocated;

    /** 最近一次查询网点时地图的中心 */
    private static LatLng sMapLoc;

    /**
     * 新建定位客户端，结果交给listener。The client is not started; callers call start() and
     * requestLocation() themselves.
     */
    public static LocationClient newLocClient(Context context, BDLocationListener listener) {
        LocationClient client = new LocationClient(context.getApplicationContext());
        client.registerLocationListener(listener);
        return client;
    }

    /**
     * 解析定位结果。A successful report becomes the new located position and is returned; a failed
     * or missing report returns null and keeps the previous position.
     */
    public static LocationInfo parseLocation(BDLocation location) {
        if (location == null || location.getLocType() != BDLocation.TypeNetWorkLocation) {
            return null;
        }
        LocationInfo loc = new LocationInfo();
        loc.province = location.getProvince();
        loc.city = location.getCity();
        loc.district = location.getDistrict();
        loc.address = location.getAddrStr();
        loc.latitude = location.getLatitude();
        loc.longitude = location.getLongitude();
        sLocated = loc;
        return loc;
    }

    /**
     * 已知的当前位置，没有定位过时为null. Each call gives a copy: a screen that geocodes its search
     * point into the LocationInfo it got (NearActivity) must not move the located position.
     */
    public static LocationInfo getLocated() {
        if (sLocated == null) {
            return null;
        }
        LocationInfo loc = new LocationInfo();
        loc.province = sLocated.province;
        loc.city = sLocated.city;
        loc.district = sLocated.district;
        loc.address = sLocated.address;
        loc.latitude = sLocated.latitude;
        loc.longitude = sLocated.longitude;
        return loc;
    }

    public static boolean hasLocated() {
        return sLocated != null;
    }

    /**
     * 重新定位一次。The report arrives later; getLocated() returns the previous position until then.
     */
    public static void refreshLocation(Context context) {
        final LocationClient[] client = new LocationClient[1];
        client[0] = newLocClient(context, new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                parseLocation(location);
                client[0].stop();
            }
        });
        client[0].start();
        client[0].requestLocation();
    }

    /**
     * 把地图中心移到该位置
     */
    public static MapStatusUpdate updateTo(LocationInfo loc) {
        return MapStatusUpdateFactory.newLatLng(loc.getLatLng());
    }

    /**
     * 记下查询网点时的地图中心
     */
    public static void setMapLoc(LatLng pos) {
        sMapLoc = pos;
    }
}
