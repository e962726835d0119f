/*
 * Asserts, one scenario per test, what the route-guidance classes u, l and N leave behind in
 * shared singletons and static fields: the map controller, the a, b and c controllers,
 * RouteGuideFSM, BNPoiSearcher, TipTool, RGCacheStatus and BNavConfig. Those objects outlive a
 * single test. setUp therefore first puts the fields the tests read back to known values, then
 * builds a fresh activity and points JarUtils.resources at its resources. Counts such as
 * c.a().fCount are thus totals within one test; each test then drives the object through the SDK's
 * own entry points (constructor calls, clicks, map callbacks, observer updates).
 */
package com.baidu.navisdk.ui.routeguide.subview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.RoutePlanModel;
import com.baidu.navisdk.ui.routeguide.BNavConfig;
import com.baidu.navisdk.ui.routeguide.a.a;
import com.baidu.navisdk.ui.routeguide.a.c;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;
import com.baidu.navisdk.ui.routeguide.model.RGCacheStatus;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The route-guidance subviews u, l and N driven as the navigation SDK drives them. */
@RunWith(RobolectricTestRunner.class)
public class RouteGuideSubviewTest {

    private Activity act;

    @Before
    public void setUp() {
        // The reset comes first, so no count, flag or event left by an earlier test in the same
        // JVM leaks into this one; JUnit does not fix the order of tests.
        resetStandIns();
        act = Robolectric.buildActivity(Activity.class).setup().get();
        JarUtils.resources = act.getResources();
    }

    @Test
    public void pickPointViewShownInContainerConfirmsMapPointGoesBackAndIsRemoved() {
        FrameLayout box = new FrameLayout(act);
        act.setContentView(box);
        u view = new u(act, box, new b());
        // The container holds the pick view (child 0) plus one more view that u adds.
        assertEquals(2, box.getChildCount());
        View selectView = box.getChildAt(0);

        view.d();
        assertEquals(View.VISIBLE, selectView.getVisibility());
        // bValue becomes 4 once the view is shown, and 3 after e, so the pair of assertions checks
        // both transitions.
        assertEquals(4, a.b().bValue);
        view.a(false);
        // a(false) is checked only through the title's text colour; the expected ARGB value is
        // compared exactly.
        assertEquals(0xffb2bdc1, ((TextView) box.findViewById(R.id.pickpoint_title_tv)).getCurrentTextColor());

        box.findViewById(R.id.btn_confirm_pickpoint).performClick();
        // Confirming before any map tap leaves endPoint null.
        assertNull(com.baidu.navisdk.ui.routeguide.a.b.a().endPoint);

        GeoPoint point = new GeoPoint();
        BNMapController.getInstance().geoPoint = point;
        RGCacheStatus.sPickPointType = 2;
        // Tap at (10, 20) with pick type 2: the controller records screenY 20, and the
        // point-select node's from becomes 4, up from the 0 set in resetStandIns.
        BNMapController.getInstance().observers.get(0).onMapClicked(10f, 20f);
        assertEquals(20, BNMapController.getInstance().screenY);
        assertEquals(4, ((RoutePlanModel) NaviDataEngine.getInstance().getModel("RoutePlanModel"))
                .getPointSelectNode().from);
        box.findViewById(R.id.btn_confirm_pickpoint).performClick();
        // After a tap, confirm hands on the very GeoPoint planted in the controller.
        assertSame(point, com.baidu.navisdk.ui.routeguide.a.b.a().endPoint);

        box.findViewById(R.id.btn_pickpoint_back).performClick();
        // One back click yields exactly one FSM event and one call each counted by lCount and
        // mCount.
        assertEquals(Arrays.asList("[返回]按钮点击"), RouteGuideFSM.getInstance().events);
        assertEquals(1, c.a().lCount);
        assertEquals(1, c.a().mCount);

        view.e();
        assertEquals(View.INVISIBLE, selectView.getVisibility());
        assertEquals(3, a.b().bValue);
        view.c();
        // After c, the confirm button can no longer be found in the container, and the map has no
        // observers left.
        assertNull(box.findViewById(R.id.btn_confirm_pickpoint));
        assertTrue(BNMapController.getInstance().observers.isEmpty());
    }

    @Test
    public void searchButtonStartsSearchByLocateModeOrCancelsDuringSpaceSearch() {
        i panel = new i();
        l click = new l(panel, act);
        View button = new View(act);
        button.setOnClickListener(click);

        // currentState is still null from the reset here, yet the click still starts a search;
        // only the locate mode picks the path (2 sets search4800Context, 1 sets
        // search6400Context).
        BNavConfig.pRGLocateMode = 2;
        button.performClick();
        assertSame(act, panel.search4800Context);
        assertNull(panel.search6400Context);
        BNavConfig.pRGLocateMode = 1;
        button.performClick();
        assertSame(act, panel.search6400Context);
        assertEquals(0, panel.cancelCount);

        // In SpaceSearch the click cancels instead of searching. kCount is 3 because it counts all
        // three clicks, and aValue ends at 5000.
        RouteGuideFSM.getInstance().currentState = "SpaceSearch";
        button.performClick();
        assertEquals(1, panel.cancelCount);
        assertEquals(3, c.a().kCount);
        assertEquals(5000, c.a().aValue);
    }

    @Test
    public void searchSuccessShowsResultsAndReopensSearchButton() {
        L searchView = searchView();
        // Made non-clickable first, so the later isClickable check proves that the update
        // re-enables the button.
        searchView.z.setClickable(false);
        SearchArg arg = new SearchArg();
        arg.mPoiList = Arrays.asList("poi1", "poi2");

        new N(searchView).update(null, 3, 258, arg);

        // assertSame: the result list is passed on as the same object, not copied.
        assertSame(arg.mPoiList, searchView.shownPoiList);
        assertEquals(R.drawable.nsdk_drawable_rg_space_search_refresh_normal, searchView.searchButtonDrawable);
        assertTrue(searchView.F);
        assertTrue(searchView.z.isClickable());
        assertEquals(1, searchView.G);
        // fCount is 1 after one update; the failure test ends with 3 after three updates.
        assertEquals(1, c.a().fCount);
    }

    @Test
    public void searchFailureTipsByNetModeAndRetriesOfflineFailureOnline() {
        L searchView = searchView();
        searchView.E = "catalog";
        searchView.D = "centre";
        N observer = new N(searchView);
        SearchArg arg = new SearchArg();
        arg.mPoiList = Collections.emptyList();

        // Online failure: the failure tip, shown with the activity as context.
        arg.mNetMode = 1;
        observer.update(null, 3, 259, arg);
        assertEquals(act.getString(R.string.nsdk_string_rg_space_search_failed), TipTool.lastTip);
        assertSame(act, TipTool.lastContext);

        TipTool.lastTip = null;
        arg.mNetMode = 0;
        // With accepted set to false the retry is still made; the test expects its arguments
        // recorded and no tip shown.
        BNPoiSearcher.getInstance().accepted = false;
        observer.update(null, 3, 259, arg);
        assertNull(TipTool.lastTip);
        BNPoiSearcher searcher = BNPoiSearcher.getInstance();
        // Retry arguments: the view's E and D, a count of 20 and net mode 1, whatever the failed
        // search's net mode was.
        assertEquals(Arrays.asList("catalog", "centre", 20, 1),
                Arrays.asList(searcher.catalogArg1, searcher.catalogArg2, searcher.count, searcher.netMode));

        shadowOf((ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With no active network the offline failure shows the network-error tip instead of
        // retrying, so searchCount stays at the 1 from the earlier retry. fCount reaches 3 across
        // the three updates.
        observer.update(null, 3, 259, arg);
        assertEquals(act.getString(R.string.nsdk_string_rg_space_search_network_error), TipTool.lastTip);
        assertEquals(1, searcher.searchCount);
        assertEquals(3, c.a().fCount);
    }

    /**
     * Only b (the activity) and z (the search button) are set; E and D stay as L leaves them
     * unless a test sets them.
     */
    private L searchView() {
        L searchView = new L();
        searchView.b = act;
        searchView.z = new View(act);
        return searchView;
    }

    /**
     * Restores the baseline the assertions count from: counters at 0, no points, no FSM state or
     * events, pick type and locate mode 0, no tip, and a searcher that accepts. Chained
     * assignments set every field in a chain to the same value.
     */
    private static void resetStandIns() {
        BNMapController map = BNMapController.getInstance();
        map.observers.clear();
        map.geoPoint = new GeoPoint();
        c ctl = c.a();
        ctl.fCount = ctl.kCount = ctl.lCount = ctl.mCount = ctl.aValue = 0;
        a.b().bValue = 0;
        com.baidu.navisdk.ui.routeguide.a.b.a().viaPoint = null;
        com.baidu.navisdk.ui.routeguide.a.b.a().endPoint = null;
        RouteGuideFSM.getInstance().currentState = null;
        RouteGuideFSM.getInstance().events.clear();
        ((RoutePlanModel) NaviDataEngine.getInstance().getModel("RoutePlanModel")).getPointSelectNode().setFrom(0);
        BNPoiSearcher searcher = BNPoiSearcher.getInstance();
        searcher.catalogArg1 = searcher.catalogArg2 = null;
        searcher.count = searcher.netMode = searcher.searchCount = 0;
        searcher.accepted = true;
        RGCacheStatus.sPickPointType = 0;
        BNavConfig.pRGLocateMode = 0;
        TipTool.lastTip = null;
        TipTool.lastContext = null;
    }
}
