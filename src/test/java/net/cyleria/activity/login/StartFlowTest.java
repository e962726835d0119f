/*
 * Robolectric tests of app start-up, run against the test server that is started once per class.
 * The first launch goes through the guide pages, then the start page, then the main screen, and
 * later launches skip the guide. A user stored with only id, username and password is logged in
 * from the start page, even when phone-state permission is denied, while nobody is logged in
 * without a stored id. The update dialog appears only once the installed version code is lowered
 * below the server's.
 */
package net.cyleria.activity.login;

import static net.cyleria.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.widget.GridView;

import net.cyleria.HoauAppApplication;
import net.cyleria.R;
import net.cyleria.TestApp;
import net.cyleria.activity.main.MainActivity;
import net.cyleria.model.User;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    /**
     * BeforeClass runs this once for the whole class, so every test below finds the server up
     * before its first screen is shown.
     */
    @BeforeClass
    public static void server() {
        TestApp.startServer();
    }

    @Test
    public void firstLaunchShowsGuideThenMainScreenAndLaterLaunchesSkipIt() {
        Activity launch = TestApp.show(TestApp.launcherIntent());
        GuideActivity guide = TestApp.next(launch);
        ((ViewPager) guide.findViewById(R.id.guidePages)).setCurrentItem(2);
        // The guide pager is moved to page index 2 before the start button is tapped, as after
        // swiping through all the pages.
        guide.findViewById(R.id.start_btn).performClick();
        StartPageActivity start = TestApp.next(guide);
        MainActivity main = TestApp.next(start);

        // The home grid holds nine entries; HomeServicesTest taps position 6 of this same grid to
        // reach the product pages.
        assertEquals(9, ((GridView) main.findViewById(R.id.grid_view)).getAdapter().getCount());
        ((ViewPager) main.findViewById(R.id.content)).setCurrentItem(1);
        // Pager index 1 is the Mine tab; logged out, its mobile field shows the log-in prompt
        // instead of a number.
        TestApp.waitFor(() -> "请先登录".equals(text(main, R.id.main_mine_text_userinfo_mobile_id)));
        // The version code is unchanged here, so no dialog, update dialog included, may have
        // appeared.
        assertNull(ShadowDialog.getLatestDialog());

        // A second launch from the same launcher intent leads straight to StartPageActivity, so
        // the guide shows only on first launch.
        Activity again = TestApp.show(TestApp.launcherIntent());
        assertTrue(TestApp.next(again) instanceof StartPageActivity);
    }

    @Test
    public void storedUserIsLoggedInSilentlyAtStart() {
        HoauAppApplication app = storedButNotLoggedIn("13900000001", "secret1");

        Activity start = TestApp.show(new android.content.Intent(app, StartPageActivity_.class));
        // The stale user has the mobile only as its username, so a matching getMobile shows that a
        // real login replaced it.
        TestApp.waitFor(() -> "13900000001".equals(app.getCurrentUser().getMobile()));
        // The stored password must survive the silent login unchanged in the "data" preferences.
        assertEquals("secret1", app.getSharedPreferences("data", Context.MODE_PRIVATE).getString("password", null));
        assertTrue(TestApp.next(start) instanceof MainActivity);
    }

    @Test
    public void storedUserIsLoggedInEvenWhenThePhoneIdentifiersAreDenied() {
        HoauAppApplication app = storedButNotLoggedIn("13900000002", "secret2");
        // Phone-state permission is withdrawn before the start page opens, so the silent login
        // must work without device identifiers.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);

        TestApp.show(new android.content.Intent(app, StartPageActivity_.class));
        TestApp.waitFor(() -> "13900000002".equals(app.getCurrentUser().getMobile()));
    }

    /** A registered user stored as after an earlier run: id, name and password, not yet logged in. */
    private static HoauAppApplication storedButNotLoggedIn(String mobile, String password) {
        // Of the user loggedInUser returns, only the server id is kept; the app then holds a fresh
        // User built from that id, the username and the password.
        User stored = TestApp.loggedInUser(mobile, password);
        HoauAppApplication app = (HoauAppApplication) RuntimeEnvironment.getApplication();
        User stale = new User();
        stale.setId(stored.getId());
        stale.setUsername(mobile);
        stale.setPassword(password);
        app.setUser(stale);
        return app;
    }

    @Test
    public void withoutStoredIdNobodyIsLoggedIn() {
        HoauAppApplication app = (HoauAppApplication) RuntimeEnvironment.getApplication();
        Activity start = TestApp.show(new android.content.Intent(app, StartPageActivity_.class));
        TestApp.next(start);
        // With no stored id, the start page moves on without logging anyone in.
        assertFalse(app.isLogin());
    }

    @Test
    public void updateDialogOnlyWhenTheServerHasANewerVersion() {
        // At the installed version, MainActivity gets 1.5 s to settle and must show no dialog.
        Activity launch = TestApp.show(new android.content.Intent(RuntimeEnvironment.getApplication(), net.cyleria.activity.main.MainActivity_.class));
        TestApp.settle(1500);
        assertNull(ShadowDialog.getLatestDialog());
        launch.finish();

        // Lowering the installed version code to 0 makes the server's version newer, so the next
        // MainActivity must offer the update.
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        info.versionCode = 0;
        TestApp.show(new android.content.Intent(RuntimeEnvironment.getApplication(), net.cyleria.activity.main.MainActivity_.class));
        TestApp.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The update dialog can't be cancelled; the user has to choose one of its buttons.
        assertFalse(shadowOf(dialog).isCancelable());
    }
}
