/*
 * Stand-in for the Baidu map SDK's GeoCoder (a map service): geocodes from a small table of
 * provinces, cities and districts. The most specific place named in the address or the city hint
 * wins (a district whose city is also named beats one whose city is not); the result is handed to
 * the listener on the caller's thread before geocode returns.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class GeoCoder {

    /** province, city, district ("" above district level), latitude, longitude */
    private static final Object[][] PLACES = {
        {"上海市", "", "", 31.2304, 121.4737},
        {"上海市", "上海市", "", 31.2304, 121.4737},
        {"上海市", "上海市", "黄浦区", 31.2317, 121.4846},
        {"上海市", "上海市", "徐汇区", 31.1885, 121.4365},
        {"上海市", "上海市", "静安区", 31.2286, 121.4480},
        {"上海市", "上海市", "浦东新区", 31.2215, 121.5447},
        {"上海市", "上海市", "闵行区", 31.1130, 121.3817},
        {"北京市", "", "", 39.9042, 116.4074},
        {"北京市", "北京市", "", 39.9042, 116.4074},
        {"北京市", "北京市", "东城区", 39.9288, 116.4160},
        {"北京市", "北京市", "西城区", 39.9123, 116.3660},
        {"北京市", "北京市", "朝阳区", 39.9215, 116.4431},
        {"北京市", "北京市", "海淀区", 39.9593, 116.2981},
        {"广东省", "", "", 23.1317, 113.2663},
        {"广东省", "广州市", "", 23.1291, 113.2644},
        {"广东省", "广州市", "天河区", 23.1248, 113.3612},
        {"广东省", "广州市", "越秀区", 23.1290, 113.2668},
        {"广东省", "广州市", "海珠区", 23.0838, 113.3172},
        {"广东省", "广州市", "白云区", 23.1575, 113.2733},
    };

    private OnGetGeoCoderResultListener mListener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        mListener = listener;
    }

    public boolean geocode(GeoCodeOption option) {
        if (mListener == null)
            return false;
        String text = option.mCity + " " + option.mAddress;
        Object[] best = null;
        int bestScore = 0;
        for (Object[] place : PLACES) {
            int level = ((String) place[2]).length() > 0 ? 3 : ((String) place[1]).length() > 0 ? 2 : 1;
            String name = (String) place[level - 1];
            if (!names(text, name))
                continue;
            // Level counts first; naming the parent as well breaks ties between places of one level.
            int score = level * 2 + (level > 1 && names(text, (String) place[level - 2]) ? 1 : 0);
            if (score > bestScore) {
                best = place;
                bestScore = score;
            }
        }
        mListener.onGetGeoCodeResult(new GeoCodeResult(best == null ? null : new LatLng((Double) best[3], (Double) best[4])));
        return true;
    }

    public void destroy() {
        mListener = null;
    }

    /** True if text holds the name, or the name without its 省/市/区 suffix (e.g. 浦东 for 浦东新区). */
    private static boolean names(String text, String name) {
        if (text.contains(name))
            return true;
        String shortName = name.replaceAll("(新区|省|市|区)$", "");
        return shortName.length() >= 2 && text.contains(shortName);
    }
}
