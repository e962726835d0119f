/*
 * Drives the route-guidance classes u, l and N inside one Robolectric activity and prints a line
 * for each effect it reads back, instead of asserting. run builds the activity, points
 * JarUtils.resources at its resources, then calls pickPoint, searchButton and searchResults in
 * that order. All three steps read and write the same singletons and static fields
 * (BNMapController, RouteGuideFSM, BNPoiSearcher, TipTool, RGCacheStatus, BNavConfig). Nothing
 * here resets them between steps, so each step starts from whatever the one before left behind.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.RoutePlanModel;
import com.baidu.navisdk.ui.routeguide.BNavConfig;
import com.baidu.navisdk.ui.routeguide.a.a;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;
import com.baidu.navisdk.ui.routeguide.model.RGCacheStatus;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A short example of the navigation SDK's route-guidance pieces u, l and N on the stand-ins of
 * stubs/java/com/baidu/navisdk: it drives each as the SDK does and prints what it reached. Run by the
 * README's example command; not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteGuideExample {

    @Test
    public void run() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        // Set once, before any of the three steps runs; RouteGuideSubviewTest.setUp does the same.
        JarUtils.resources = act.getResources();
        pickPoint(act);
        searchButton(act);
        searchResults(act);
    }

    /** u: the pick-point view in the activity's container, a map tap, confirm, back, hide and remove. */
    private static void pickPoint(Activity act) {
        FrameLayout box = new FrameLayout(act);
        act.setContentView(box);
        // u is handed the activity's content container, and the printed child count shows what it
        // adds; RouteGuideSubviewTest expects 2 children, with the pick view first, which is why
        // child 0 is kept as selectView.
        u view = new u(act, box, new b());
        View selectView = box.getChildAt(0);
        print("u created: the container holds " + box.getChildCount() + " views");
        // After d, the pick view's visibility, the number of registered map observers and
        // a.b().bValue are read back; the test class expects bValue 4 at this point.
        view.d();
        print("u shown: pick view visible " + (selectView.getVisibility() == View.VISIBLE) + ", map observers "
                + BNMapController.getInstance().observers.size() + ", guidance mode " + a.b().bValue);

        BNMapController map = BNMapController.getInstance();
        GeoPoint tapped = new GeoPoint();
        // A fresh GeoPoint is planted in the controller so the confirm step can be checked by
        // object identity rather than by equal coordinates.
        map.geoPoint = tapped;
        RGCacheStatus.sPickPointType = 2;
        // The tap is simulated by calling the first registered map observer directly, with
        // sPickPointType already set to 2. The test class expects screenY to equal the tap's y (20
        // for 20f), so 340 is expected here.
        map.observers.get(0).onMapClicked(120f, 340f);
        print("map tapped at (" + map.screenX + ", " + map.screenY + "): point selected from "
                + ((RoutePlanModel) NaviDataEngine.getInstance().getModel("RoutePlanModel")).getPointSelectNode().from);
        box.findViewById(R.id.btn_confirm_pickpoint).performClick();
        // == checks that the very GeoPoint planted before the tap became the end point, not a copy
        // of it.
        print("confirm: end point is the tapped point " + (com.baidu.navisdk.ui.routeguide.a.b.a().endPoint == tapped));
        box.findViewById(R.id.btn_pickpoint_back).performClick();
        print("back: events handed to the state machine " + RouteGuideFSM.getInstance().events.size());

        // e comes before c: e is read back as hiding the pick view and changing bValue (the test
        // class expects 3), while c is the last call and is read back as removing views and map
        // observers.
        view.e();
        print("u hidden: pick view visible " + (selectView.getVisibility() == View.VISIBLE) + ", guidance mode " + a.b().bValue);
        view.c();
        print("u removed: the container holds " + box.getChildCount() + " views, map observers " + map.observers.size());
    }

    /** l: the space-search button in the car-guidance state (both locate modes) and in the space-search state. */
    private static void searchButton(Activity act) {
        i panel = new i();
        View button = new View(act);
        // l is attached as the click listener of a plain View, so performClick drives it exactly
        // as a tap would.
        button.setOnClickListener(new l(panel, act));
        RouteGuideFSM.getInstance().currentState = "CarGuide";
        // Locate mode 2 is tried first, then 1. The test class expects mode 2 to set only
        // search4800Context and mode 1 to set search6400Context, so each print should name a
        // different path.
        for (int mode : new int[] {2, 1}) {
            BNavConfig.pRGLocateMode = mode;
            button.performClick();
            print("l in CarGuide, locate mode " + mode + ": search started through "
                    + (panel.search4800Context == act ? "access$4800" : panel.search6400Context == act ? "access$6400" : "nothing"));
            // Both context fields are cleared after each click, so the next print reflects only
            // that click. The chained assignment nulls search6400Context first and then copies the
            // null into search4800Context.
            panel.search4800Context = panel.search6400Context = null;
        }
        // In the SpaceSearch state the same click is read back as a cancel; cancelCount counts
        // every cancel made through this panel.
        RouteGuideFSM.getInstance().currentState = "SpaceSearch";
        button.performClick();
        print("l in SpaceSearch: searches cancelled " + panel.cancelCount);
    }

    /** N: a search with results, then failures online, offline with a network and offline without one. */
    private static void searchResults(Activity act) {
        L searchView = new L();
        searchView.b = act;
        searchView.z = new View(act);
        // E and D are not used on success. After an offline failure they reappear as the first two
        // arguments of the retried search (catalogArg1 and catalogArg2).
        searchView.E = "加油站";
        searchView.D = "121.5447,31.2215";
        N observer = new N(searchView);
        SearchArg arg = new SearchArg();
        arg.mPoiList = Arrays.asList("加油站甲", "加油站乙", "加油站丙");
        // Event 258 with a non-empty list is the success case. The print reads back the list
        // handed on, whether button z is clickable again, and counter G.
        observer.update(null, 3, 258, arg);
        print("N success: results handed on " + searchView.shownPoiList + ", search button clickable "
                + searchView.z.isClickable() + ", searches shown " + searchView.G);

        arg.mPoiList = Arrays.asList();
        arg.mNetMode = 1;
        // Event 259 with net mode 1: a failure while online, which is read back as a tip in
        // TipTool.lastTip.
        observer.update(null, 3, 259, arg);
        print("N failure online: tip \"" + TipTool.lastTip + "\"");
        // Cleared so the next print can tell whether the offline failure showed a tip of its own.
        TipTool.lastTip = null;
        arg.mNetMode = 0;
        observer.update(null, 3, 259, arg);
        BNPoiSearcher searcher = BNPoiSearcher.getInstance();
        // The test class expects no tip on an offline failure with a network up. Instead the
        // search is retried with E, D, 20 results and net mode 1.
        print("N failure offline: no tip " + (TipTool.lastTip == null) + ", search again online for " + searcher.catalogArg1 + " near "
                + searcher.catalogArg2 + ", " + searcher.count + " results, net mode " + searcher.netMode);
        // Robolectric's ConnectivityManager shadow now reports no active network, so the same
        // offline failure is expected to produce a network-error tip instead of a retry.
        shadowOf((ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        observer.update(null, 3, 259, arg);
        print("N failure offline, no network: tip \"" + TipTool.lastTip + "\"");
    }

    /**
     * The "== " prefix sets these lines apart from log output; StartTheApp prints with the same
     * prefix.
     */
    private static void print(String line) {
        System.out.println("== " + line);
    }
}
