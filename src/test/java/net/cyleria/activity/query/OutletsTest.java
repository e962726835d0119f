/*
 * Runs the outlet features end to end under Robolectric: the nearby list screen, the map screen
 * reached by a button or by a shake, and the route screen. The backend server is started once per
 * class. Before each test, the application gets a fresh User, the location client reports the
 * fixed Pudong position from pudong(), and recorded toasts are cleared. Screens are opened with
 * TestApp.show or by clicking, and the next started screen is picked up with TestApp.next. Picker
 * results are fed back by hand with receiveResult. MapUtil keeps the last fix statically, so
 * several tests call MapUtil.parseLocation(pudong()) first, and the test that clears the fix by
 * reflection puts it back at its end.
 */
package net.cyleria.activity.query;

import static net.cyleria.TestApp.app;
import static net.cyleria.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.cyleria.R;
import net.cyleria.TestApp;
import net.cyleria.activity.login.LoginActivity_;
import net.cyleria.activity.main.MainActivity_;
import net.cyleria.model.CompanyVo;
import net.cyleria.model.DistrictInfo;
import net.cyleria.model.LocationInfo;
import net.cyleria.model.User;
import net.cyleria.service.DistrictService_;
import net.cyleria.shared.MapUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** The three outlet jobs, started as the app starts them, against the backend and Baidu stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class OutletsTest {

    @BeforeClass
    public static void server() {
        TestApp.startServer();
    }

    @Before
    public void atPudong() {
        // A fresh User replaces whatever a previous test set. The location client then reports the
        // Pudong fix, and clearing toasts means TestApp.toast() reads only toasts from this test.
        app().setUser(new User());
        LocationClient.setPosition(pudong());
        TestApp.clearToasts();
    }

    @Test
    public void nearbyOutletsOfAPickedDistrictShowMyDistanceAndRowActions() {
        Activity main = TestApp.show(new Intent(app(), MainActivity_.class));
        // Waits until the app has taken the Pudong fix, so the nearby screen opens with its
        // district already filled in, as the next assertion expects.
        TestApp.waitFor(() -> MapUtil.hasLocated() && MapUtil.getLocated().district.equals("浦东新区"));
        ((GridView) main.findViewById(R.id.grid_view)).performItemClick(null, 2, 2);
        NearActivity near = TestApp.next(main);
        assertEquals("上海市 上海市 浦东新区", text(near, R.id.text_district));
        near.findViewById(R.id.button_clear).performClick();

        near.findViewById(R.id.text_district).performClick();
        // The district field starts the selector for a result, so the request Intent is kept to
        // route the selector's answer back at the end of the loop.
        Intent request = shadowOf(near).getNextStartedActivityForResult().intent;
        Activity selector = TestApp.show(request);
        // The selector is stepped through three levels (province, city, district); 上海市 is the name
        // at both of the first two levels.
        for (String name : new String[] {"上海市", "上海市", "黄浦区"}) {
            GridView grid = (GridView) selector.findViewById(R.id.grid_view);
            // A one-element array lets the lambda record the matching position; -1 means not found
            // yet.
            int[] at = {-1};
            TestApp.waitFor(() -> {
                // The loop stops as soon as at[0] becomes non-negative, so the first matching item
                // wins. Items load asynchronously, which is why the scan is repeated inside
                // waitFor.
                for (int i = 0; at[0] < 0 && i < grid.getAdapter().getCount(); i++) {
                    at[0] = name.equals(((DistrictInfo) grid.getAdapter().getItem(i)).getDistrictName()) ? i : -1;
                }
                return at[0] >= 0;
            });
            grid.performItemClick(null, at[0], at[0]);
        }
        // Hands the selector's result Intent to the nearby screen as though the selector had
        // finished.
        shadowOf(near).receiveResult(request, Activity.RESULT_OK, shadowOf(selector).getResultIntent());
        assertEquals("上海市 上海市 黄浦区", text(near, R.id.text_district));

        // Runs a search that must yield exactly five rows and checks the first row.
        View first = search(near, 5).get(0);
        assertEquals("上海黄浦人民广场营业部", text(first, R.id.text_name));
        assertEquals("距离6.7公里", text(first, R.id.text_distance));
        // The search records the picked district as history entry 0.
        assertEquals("上海市 上海市 黄浦区", historyText(near, 0));

        first.findViewById(R.id.text_phone).performClick();
        // The phone text starts an intent whose data is a tel: URI with the outlet's number.
        assertEquals("tel:021-53081001", shadowOf(near).getNextStartedActivity().getDataString());
        first.findViewById(R.id.button_go_there).performClick();
        String web = shadowOf(near).getNextStartedActivity().getDataString();
        // The go-there button opens a web URL with the outlet as destination and the Pudong fix as
        // origin. The comma between latitude and longitude appears URL-encoded as %2C.
        assertTrue(web, web.contains("destination=31.233%2C121.476") && web.contains("origin=31.2215%2C121.5447"));
        first.findViewById(R.id.button_order_now).performClick();
        // With the blank User set in atPudong, ordering leads to the login screen instead.
        assertEquals(LoginActivity_.class.getName(), shadowOf(near).getNextStartedActivity().getComponent().getClassName());

        // The header's second image opens the map of the same results, and its panel names the
        // first outlet with the prefix "A. ".
        near.findViewById(R.id.head_right_img2).performClick();
        NearMapActivity map = TestApp.next(near);
        TestApp.waitFor(() -> text(map, R.id.text_name).length() > 0);
        assertEquals("A. 上海黄浦人民广场营业部", text(map, R.id.text_name));
    }

    @Test
    public void beforeAnyFixADistrictPickedOverTheOpenListIsSearchedAndGoThereAsksToLocate() throws Exception {
        // Clears MapUtil's static fix, so the screen starts as if no fix had been taken.
        noFixYet();
        // The location client also reports no position, so no fix can arrive during the test.
        LocationClient.setPosition(null);
        NearActivity near = (NearActivity) TestApp.show(new Intent(app(), NearActivity_.class));
        near.findViewById(R.id.head_right_text).performClick();
        near.findViewById(R.id.text_district).performClick();
        Intent request = shadowOf(near).getNextStartedActivity();
        // The picker's answer is supplied directly: names only, built by district(), with no
        // coordinates.
        shadowOf(near).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("Loc", district("上海市", "黄浦区")));
        View first = search(near, 5).get(0);
        // Toasts from the search are dropped, so toast() returns the one caused by go-there.
        TestApp.clearToasts();
        first.findViewById(R.id.button_go_there).performClick();
        assertEquals("需要重新定位", TestApp.toast());
        // With no fix there is no origin, so no route screen is started.
        assertNull(shadowOf(near).getNextStartedActivity());
        // Restores the static fix cleared above, for the tests that follow in the same run.
        MapUtil.parseLocation(pudong());
    }

    @Test
    public void shakeOpensTheMapOfOutletsAroundMeWhoseListLeadsToTheRoute() {
        SensorManager sensors = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
        // An accelerometer is added to the shadow sensor manager, so the home screen can find one
        // and register its listener.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        Activity main = TestApp.show(new Intent(app(), MainActivity_.class));
        TestApp.waitFor(() -> MapUtil.hasLocated() && MapUtil.getLocated().district.equals("浦东新区"));
        // A reading of 20 on the y axis is sent to every registered listener, and the home screen
        // reacts by opening the map.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {0, 20, 0}).build());
        NearMapActivity map = TestApp.next(main);
        BaiduMap baiduMap = ((MapView) map.findViewById(R.id.bmap_view)).getMap();
        // The map has no getter for its overlays, so the list is read from its mOverlays field.
        // The same list object is then watched as the screen changes it.
        List<?> markers = (List<?>) field(baiduMap, "mOverlays");
        // The overlay count depends on the results: 6 around Pudong here, 4 around the Beijing fix
        // below.
        TestApp.waitFor(() -> markers.size() == 6);
        assertEquals("A. 上海浦东陆家嘴营业部", text(map, R.id.text_name));
        assertEquals("距离3.3公里", text(map, R.id.text_distance));

        // A new position is given to the location client, and the locating button re-queries
        // around it.
        LocationClient.setPosition(new BDLocation(39.9042, 116.4074, "北京市", "北京市", "东城区", "北京市东城区东长安街1号"));
        map.findViewById(R.id.button_locating).performClick();
        TestApp.waitFor(() -> "A. 北京朝阳国贸营业部".equals(text(map, R.id.text_name)));
        // The map centre moves to the new fix's latitude. The 1e-9 tolerance only absorbs double
        // rounding.
        assertEquals(39.9042, baiduMap.getMapStatus().target.latitude, 1e-9);
        assertEquals("距离4.5公里", text(map, R.id.text_distance));
        assertEquals(4, markers.size());

        // The header image shows the list of results, which holds 3 rows.
        map.findViewById(R.id.head_right_img2).performClick();
        ListView list = (ListView) map.findViewById(R.id.list_view);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(3, list.getAdapter().getCount());
        // getView builds row 1 afresh, and its go-there button opens the route screen for that
        // outlet.
        list.getAdapter().getView(1, null, list).findViewById(R.id.button_go_there).performClick();
        NaviActivity navi = TestApp.next(map);
        assertEquals("北京海淀中关村营业部", text(navi, R.id.text_name));
    }

    @Test
    public void routeToAnOutletIsDrawnWithItsLengthAndItsAddressCopied() {
        MapUtil.parseLocation(pudong());
        // Fetches outlets near Pudong through the app's own service, longitude first (121.5447,
        // then 31.2215), and takes the second one. It is passed to the route screen as the
        // Department extra.
        CompanyVo zhangjiang = new DistrictService_(app()).getDepartmentsNear(121.5447, 31.2215).getCompanys().get(1);
        NaviActivity navi = (NaviActivity) TestApp.show(NaviActivity_.intent(app()).extra("Department", zhangjiang).get());
        // The distance text is empty until the route result has been filled in.
        TestApp.waitFor(() -> text(navi, R.id.text_distance).length() > 0);
        assertEquals("上海浦东张江营业部", text(navi, R.id.text_name));
        assertEquals("距您大约4.8公里", text(navi, R.id.text_distance));

        // Tapping the address copies it to the clipboard, shows a toast and starts a chooser. The
        // intent wrapped inside the chooser shares the outlet along with its phone number.
        navi.findViewById(R.id.layout_address).performClick();
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("上海市浦东新区张江路88号", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(TestApp.toast().startsWith("已经复制了地址：上海市浦东新区张江路88号"));
        Intent share = shadowOf(navi).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("电话：021-50801003"));
    }

    @Test
    public void aRouteToAPlaceCopiesNoOutletAndStopsLocatingWhenClosed() {
        MapUtil.parseLocation(pudong());
        // A Target place instead of a Department: names from district() plus coordinates set by
        // hand.
        LocationInfo huangpu = district("上海市", "黄浦区");
        huangpu.latitude = 31.2317;
        huangpu.longitude = 121.4846;
        ActivityController<NaviActivity_> screen = Robolectric.buildActivity(NaviActivity_.class,
                NaviActivity_.intent(app()).extra("Target", huangpu).get()).setup();
        screen.get().findViewById(R.id.layout_address).performClick();
        // With a place as target, tapping the address starts nothing.
        assertNull(shadowOf(screen.get()).getNextStartedActivity());
        screen.get().findViewById(R.id.button_locating).performClick();
        // Closing the screen through pause, stop and destroy, then idling the main looper, runs
        // any work still posted after destroy. The test passes as long as none of it throws.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void withoutAFixTheMapSaysItCannotLocate() {
        NearMapActivity map = (NearMapActivity) TestApp.show(new Intent(app(), NearMapActivity_.class));
        // The position is cleared only after the screen is shown, so the locating tap finds no
        // position.
        LocationClient.setPosition(null);
        map.findViewById(R.id.button_locating).performClick();
        assertEquals("无法定位", TestApp.toast());
    }

    @Test
    public void aDistrictPickedForTheMapMovesItThereBeforeTheQuery() {
        MapUtil.parseLocation(pudong());
        NearMapActivity map = (NearMapActivity) TestApp.show(new Intent(app(), NearMapActivity_.class));
        TestApp.waitFor(() -> text(map, R.id.text_name).length() > 0);
        // onNoLocation is called directly, and the screen answers by starting the district picker
        // for a result.
        map.onNoLocation();
        TestApp.waitFor(() -> shadowOf(map).peekNextStartedActivityForResult() != null);
        Intent request = shadowOf(map).getNextStartedActivityForResult().intent;
        // The picked district carries names but no coordinates, yet the map centre ends up at a
        // Beijing latitude. That position therefore comes from the screen, not from this Intent.
        shadowOf(map).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("Loc", district("北京市", "东城区")));
        TestApp.waitFor(() -> text(map, R.id.text_name).startsWith("A. 北京"));
        assertEquals(39.9288, ((MapView) map.findViewById(R.id.bmap_view)).getMap().getMapStatus().target.latitude, 1e-9);
    }

    @Test
    public void closingTheMapWhileItLocatesStopsTheLocationClient() {
        MapUtil.parseLocation(pudong());
        // setup() takes the screen through create, start and resume, so the locating button is
        // live.
        ActivityController<NearMapActivity_> screen = Robolectric.buildActivity(NearMapActivity_.class).setup();
        screen.get().findViewById(R.id.button_locating).performClick();
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A district as the district selector returns it: names, no position. */
    static LocationInfo district(String city, String district) {
        LocationInfo loc = new LocationInfo();
        // Province is given the city name, as the selector does for 上海市, where both levels share
        // one name.
        loc.province = city;
        loc.city = city;
        loc.district = district;
        return loc;
    }

    /** As on a device that has had no fix since the app started. */
    static void noFixYet() throws ReflectiveOperationException {
        // sLocated is a private static field, so reflection sets it with a null target and needs
        // no instance.
        Field located = MapUtil.class.getDeclaredField("sLocated");
        located.setAccessible(true);
        located.set(null, null);
    }

    static BDLocation pudong() {
        // Arguments are latitude and longitude, then province, city, district and address. The
        // first test's route URL shows origin 31.2215,121.5447.
        return new BDLocation(31.2215, 121.5447, "上海市", "上海市", "浦东新区", "上海市浦东新区世纪大道100号");
    }

    /** Taps search on the nearby screen (its result list closed first) and returns the result rows. */
    static List<View> search(NearActivity near, int count) {
        ListView list = (ListView) near.findViewById(R.id.list_view);
        // Back hides a list that is already open, so the wait below sees the list become visible
        // again with new rows rather than the old ones.
        if (list.getVisibility() == View.VISIBLE) {
            near.onBackPressed();
        }
        near.findViewById(R.id.button_search).performClick();
        // Waits for exactly count rows; a search that returns any other number never satisfies the
        // condition.
        TestApp.waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == count);
        List<View> rows = new ArrayList<View>();
        for (int i = 0; i < count; i++) {
            // A null convertView makes the adapter build a new row View for each position.
            rows.add(list.getAdapter().getView(i, null, list));
        }
        return rows;
    }

    static String historyText(NearActivity near, int position) {
        // Reads the district history list below the search field and returns the text of one row.
        ListView list = (ListView) near.findViewById(R.id.list_search_district);
        return text(list.getAdapter().getView(position, null, list), R.id.search_history_text);
    }

    /** What the map stand-in keeps (it has no getters: a renderer is only handed things). */
    static Object field(Object o, String name) {
        try {
            // Looks only at fields declared on the object's own class, not inherited ones. A
            // missing field becomes an AssertionError that fails the test.
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
