/*
 * Robolectric tests of the outlet screens against a server started once for the class: distance
 * text on the near list, searching at a street typed after picking an address-book contact, the
 * capped and deduplicated search history, and the lettered map markers with their info card.
 * Before each test the user is logged out and toasts are cleared. Each test sets the current
 * position by passing a fix to MapUtil.parseLocation, then drives NearActivity or NearMapActivity
 * with the search, historyText, field and pudong helpers shared from OutletsTest.
 */
package net.cyleria.activity.query;

import static net.cyleria.TestApp.app;
import static net.cyleria.TestApp.text;
import static net.cyleria.activity.query.OutletsTest.field;
import static net.cyleria.activity.query.OutletsTest.historyText;
import static net.cyleria.activity.query.OutletsTest.pudong;
import static net.cyleria.activity.query.OutletsTest.search;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;

import java.util.List;

import net.cyleria.R;
import net.cyleria.TestApp;
import net.cyleria.activity.login.LoginActivity_;
import net.cyleria.da.DataAccess;
import net.cyleria.da.DepartmentSearchHistory;
import net.cyleria.model.CompanyVo;
import net.cyleria.model.ContactVo;
import net.cyleria.model.User;
import net.cyleria.service.ContactService_;
import net.cyleria.shared.MapUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the outlet screens rest on: distance text, search input and history, marker letters and cards. */
@RunWith(RobolectricTestRunner.class)
public class OutletRulesTest {

    @BeforeClass
    public static void server() {
        TestApp.startServer();
    }

    @Before
    public void loggedOut() {
        // An empty User leaves the app logged out, so the map's order-now button sends the user to
        // login.
        app().setUser(new User());
        TestApp.clearToasts();
    }

    @Test
    public void distanceUnder500mReadsUnderOneKmAndFromThereKilometres() {
        // At this fix the nearest outlet is under 500 m away and reads as less than 1 km rather
        // than as a number.
        locatedAt(31.2305, 121.476, "黄浦区");
        NearActivity near = (NearActivity) TestApp.show(new Intent(app(), NearActivity_.class));
        List<View> rows = search(near, 5);
        assertEquals("上海黄浦人民广场营业部", text(rows.get(0), R.id.text_name));
        assertEquals("距离小于1公里", text(rows.get(0), R.id.text_distance));

        // Moving the fix south puts the nearest outlet past 500 m, so it is shown in kilometres to
        // one decimal.
        locatedAt(31.2270, 121.476, "黄浦区");
        rows = search(near, 5);
        assertEquals("距离0.7公里", text(rows.get(0), R.id.text_distance));
        assertEquals("距离3.9公里", text(rows.get(1), R.id.text_distance));
    }

    @Test
    public void anAddressBookContactWithATypedStreetIsSearchedAtThatStreet() {
        User user = TestApp.loggedInUser("13700000701", "secret7");
        ContactVo contact = new ContactVo();
        contact.setUserId(user.getId());
        contact.setContactType("SHIPPER");
        contact.setContactName("王先生");
        contact.setContactMobile("13700000702");
        contact.setContactAddressDetail("建国路88号");
        contact.setProvince("北京市");
        contact.setCity("北京市");
        contact.setDistrict("东城区");
        new ContactService_(app()).addContact(contact);
        // Searches start from the Pudong fix until the picked contact's area replaces it.
        MapUtil.parseLocation(pudong());
        NearActivity near = (NearActivity) TestApp.show(new Intent(app(), NearActivity_.class));

        near.findViewById(R.id.text_address).performClick();
        // Tapping the address text starts the address book for a result; the test shows that
        // intent itself.
        Intent request = shadowOf(near).getNextStartedActivityForResult().intent;
        Activity book = TestApp.show(request);
        TestApp.waitFor(() -> book.findViewById(R.id.address_shipper_list) != null
                && ((ListView) book.findViewById(R.id.address_shipper_list)).getCount() == 1);
        ((ListView) book.findViewById(R.id.address_shipper_list)).performItemClick(null, 0, 0);
        // Hands the book's result back by hand; the district text then shows the contact's
        // province, city and district.
        shadowOf(near).receiveResult(request, Activity.RESULT_OK, shadowOf(book).getResultIntent());
        assertEquals("北京市 北京市 东城区", text(near, R.id.text_district));

        ((EditText) near.findViewById(R.id.et_addr_detail)).setText("海淀区中关村大街");
        assertEquals("北京海淀中关村营业部", text(search(near, 3).get(0), R.id.text_name));
        // The history entry keeps province and city and pairs them with the typed street in place
        // of the contact's district.
        assertEquals("北京市 北京市 海淀区中关村大街", historyText(near, 0));
    }

    @Test
    public void historyShowsTheTwentyNewestSearchesOnceEachAndClears() {
        MapUtil.parseLocation(pudong());
        DepartmentSearchHistory history = new DepartmentSearchHistory(app());
        // Adds 21 entries, 0 to 20; each spins until DataAccess.now() moves on, so every entry
        // gets its own time and the newest-first order is well defined.
        for (int i = 0; i <= 20; i++) {
            long before = DataAccess.now();
            while (DataAccess.now() == before) {
                Thread.yield();
            }
            history.add("", "上海市", "上海市", "街道" + i);
        }
        NearActivity near = (NearActivity) TestApp.show(new Intent(app(), NearActivity_.class));
        ListView list = (ListView) near.findViewById(R.id.list_search_district);
        // Only the 20 newest show, from 街道20 down to 街道1; 街道0 is dropped.
        assertEquals(20, list.getCount());
        assertEquals("上海市 上海市 街道20", historyText(near, 0));
        assertEquals("上海市 上海市 街道1", historyText(near, 19));

        // Position 5 counts down from 街道20, so it is 街道15.
        list.performItemClick(null, 5, 5);
        assertEquals("上海市 上海市 街道15", text(near, R.id.text_district));
        search(near, 5);
        // Searching an entry already in the history adds no second row and leaves 街道20 on top.
        assertEquals(20, list.getCount());
        assertEquals("上海市 上海市 街道20", historyText(near, 0));

        near.findViewById(R.id.button_clear).performClick();
        assertEquals(0, list.getCount());
        near.finish();
        NearActivity again = (NearActivity) TestApp.show(new Intent(app(), NearActivity_.class));
        // A freshly opened screen also shows no history, so clearing removes the stored entries
        // and not only the visible list.
        assertEquals(0, ((ListView) again.findViewById(R.id.list_search_district)).getCount());
    }

    @Test
    public void markersAreLetteredNearestFirstAndATapShowsThatOutletsCard() {
        MapUtil.parseLocation(pudong());
        NearMapActivity map = (NearMapActivity) TestApp.show(new Intent(app(), NearMapActivity_.class));
        BaiduMap baiduMap = ((MapView) map.findViewById(R.id.bmap_view)).getMap();
        // Read by reflection: five outlet markers plus one for the user's own position.
        List<?> overlays = (List<?>) field(baiduMap, "mOverlays");
        TestApp.waitFor(() -> overlays.size() == 6);
        String[] nearestFirst = {"上海浦东陆家嘴营业部", "上海浦东张江营业部", "上海黄浦人民广场营业部", "上海徐汇漕河泾营业部", "上海闵行莘庄营业部"};
        Marker third = null;
        Marker me = null;
        for (Object o : overlays) {
            Bundle extra = ((Marker) o).getExtraInfo();
            int index = extra.getInt("Index");
            // The user's position marker carries a negative Index and no letter.
            if (index < 0) {
                me = (Marker) o;
                continue;
            }
            View icon = (View) field(field(o, "mIcon"), "mView");
            // Outlets are lettered from A by their Index, which follows distance nearest first.
            assertEquals(String.valueOf((char) ('A' + index)), text(icon, R.id.text_marker));
            assertEquals(nearestFirst[index], ((CompanyVo) extra.getSerializable("Dept")).getCompanyNameDetail());
            third = index == 2 ? (Marker) o : third;
        }

        BaiduMap.OnMarkerClickListener tap = (BaiduMap.OnMarkerClickListener) field(baiduMap, "mMarkerClickListener");
        tap.onMarkerClick(third);
        // Index 2 maps to letter C, which prefixes the outlet name on the card.
        TestApp.waitFor(() -> text(map, R.id.text_name).equals("C. 上海黄浦人民广场营业部"));
        assertEquals("上海市黄浦区西藏中路268号", text(map, R.id.text_address));
        assertEquals("距离6.7公里", text(map, R.id.text_distance));
        assertEquals("021-53081001", text(map, R.id.text_phone));
        map.findViewById(R.id.text_phone).performClick();
        assertEquals("tel:021-53081001", shadowOf(map).getNextStartedActivity().getDataString());
        map.findViewById(R.id.button_go_there).performClick();
        // The go-there intent carries the outlet's coordinates as destination, with the comma
        // URL-encoded.
        assertTrue(shadowOf(map).getNextStartedActivity().getDataString().contains("destination=31.233%2C121.476"));

        // Tapping the user's own marker only toasts and leaves the card on the last outlet.
        tap.onMarkerClick(me);
        assertEquals("这是您的位置", TestApp.toast());
        assertEquals("C. 上海黄浦人民广场营业部", text(map, R.id.text_name));
        map.findViewById(R.id.button_order_now).performClick();
        assertEquals(LoginActivity_.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
        assertTrue(map.isFinishing());
    }

    /** A fix from the location service, as MapUtil takes it. */
    private static void locatedAt(double latitude, double longitude, String district) {
        // Province and city are always 上海市, and the address is that city plus the district.
        MapUtil.parseLocation(new BDLocation(latitude, longitude, "上海市", "上海市", district, "上海市" + district));
    }
}
