/*
 * Robolectric tests of the Home screen's services, run against the test server. They cover daily
 * sign-in points, sharing, waybill scanning, slide-show caching and resuming, product pages, the
 * update download, shake-to-map, push binding and no-disturb modes. Most tests open MainActivity_,
 * reach a feature through click, menu or the sensor shadow, and read the outcome from toasts,
 * started intents or the push stub's static fields. MineServicesTest reuses the static helpers
 * open, click and started. Before each test the database helper's singleton is cleared, so one
 * test's database is never reused by the next.
 */
package net.cyleria.activity.main;

import static net.cyleria.TestApp.app;
import static net.cyleria.TestApp.clearToasts;
import static net.cyleria.TestApp.loggedInUser;
import static net.cyleria.TestApp.next;
import static net.cyleria.TestApp.settle;
import static net.cyleria.TestApp.show;
import static net.cyleria.TestApp.text;
import static net.cyleria.TestApp.toast;
import static net.cyleria.TestApp.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.baidu.android.pushservice.PushManager;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;

import net.cyleria.HoauAppApplication;
import net.cyleria.R;
import net.cyleria.TestApp;
import net.cyleria.activity.login.LoginActivity_;
import net.cyleria.activity.message.MyMessageActivity_;
import net.cyleria.activity.my.NodisturbSettingActivity_;
import net.cyleria.activity.query.NearMapActivity_;
import net.cyleria.da.DBHelper;
import net.cyleria.misc.BrowserActivity_;
import net.cyleria.model.User;
import net.cyleria.receiver.BaiduPushCustomSetting;
import net.cyleria.service.ILoginService_;
import net.cyleria.service.UpdateService;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeServicesTest {

    @BeforeClass
    public static void server() {
        TestApp.startServer();
    }

    /** The app keeps one database helper per process, while each test has its own data folder. */
    @Before
    public void freshDatabase() throws Exception {
        // The private static field is found by the name "instance"; if it is renamed,
        // getDeclaredField throws and every test fails in setup.
        Field helper = DBHelper.class.getDeclaredField("instance");
        helper.setAccessible(true);
        helper.set(null, null);
    }

    @Test
    public void signInAddsPointsOnceADayAndAsksToLogInWhenLoggedOut() {
        User user = loggedInUser("13400000001", "pw4001");
        MainActivity main = open(MainActivity_.class);
        menu(main, R.id.belowview_signin_id);
        // The first sign-in of the day adds 10 points and the toast reports 110, so the new
        // account starts at 100, the same balance MineServicesTest reads on the score screen.
        waitFor(() -> ShadowToast.showedToast("获得10积分，当前积分110"));
        assertTrue(ShadowToast.showedToast("签到成功"));
        clearToasts();
        // A second sign-in the same day is refused, and the server still reports 110, so the
        // refusal added nothing.
        menu(main, R.id.belowview_signin_id);
        assertEquals("今天已经签到过了，明天再来吧", toast());
        assertEquals(110, new ILoginService_(app()).getCouponClipping(user).getUser().getUserIntegral());

        // An empty User counts as logged out; the sign-in item then opens the login screen instead
        // of signing in.
        app().setUser(new User());
        menu(main, R.id.belowview_signin_id);
        assertTrue(next(main) instanceof LoginActivity_);
    }

    @Test
    public void shareHandsTheDownloadLinkToTheChooser() {
        MainActivity main = open(MainActivity_.class);
        menu(main, R.id.belowview_share_id);
        // The share item starts a chooser that wraps a send intent, and that intent's text extra
        // carries the download link.
        Intent chooser = started(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://app-server.example:8080/download/app.apk", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aNineCharacterWaybillWithoutTwoLeadingDigitsIsNotConverted() {
        MainActivity main = open(MainActivity_.class);
        EditText query = (EditText) main.findViewById(R.id.edit_query);
        // "AB1234567" has nine characters but no two leading digits, so the typed value is
        // rejected with a toast instead of being converted.
        query.setText("AB1234567");
        click(main, R.id.image_scan);
        assertEquals("请输入正确的运单号", toast());

        // With the field empty, the same button starts the scanner instead of validating.
        query.setText("");
        click(main, R.id.image_scan);
        Intent scan = shadowOf(main).getNextStartedActivity();
        // A scanned result of that same value leaves the field empty and starts no further screen.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "AB1234567"));
        assertEquals("", text(main, R.id.edit_query));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void slidesDownloadIntoTheCacheShowAtOnceNextTimeAndOpenTheirLinks() {
        ViewPager first = (ViewPager) open(MainActivity_.class).findViewById(R.id.slide_show_pager);
        // On the first run, the pager fills once all three slide images are downloaded, and each
        // image leaves one file with the cache prefix in the files folder.
        waitFor(() -> first.getAdapter().getCount() == 3);
        assertEquals(3, app().getFilesDir().list((dir, name) -> name.startsWith(SlideShowManager.cacheFilePrefix)).length);

        // A second MainActivity has all three slides at once, with no wait, because they come from
        // those cached files.
        MainActivity again = open(MainActivity_.class);
        ViewPager cached = (ViewPager) again.findViewById(R.id.slide_show_pager);
        assertEquals(3, cached.getAdapter().getCount());
        // The slides react in two ways: slide 0 shows an alert with its message, and slide 1 opens
        // BrowserActivity_ with its page address and title as the Url and Title extras.
        slide(cached, 0).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Hello!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        slide(cached, 1).performClick();
        Intent browser = started(again);
        assertEquals(BrowserActivity_.class.getName(), browser.getComponent().getClassName());
        assertEquals("http://api.freight.example:8080/files/pages/slides-2.html", browser.getStringExtra("Url"));
        assertEquals("精准卡航 次日达", browser.getStringExtra("Title"));
    }

    @Test
    public void aPartlyCachedSlideImageIsResumed() throws Exception {
        ViewPager first = (ViewPager) open(MainActivity_.class).findViewById(R.id.slide_show_pager);
        waitFor(() -> first.getAdapter().getCount() == 3);
        // Cutting the first cached image to half its length leaves a partly written file on disk.
        File image = app().getFilesDir().listFiles((dir, name) -> name.startsWith(SlideShowManager.cacheFilePrefix))[0];
        long size = image.length();
        try (RandomAccessFile half = new RandomAccessFile(image, "rw")) {
            half.setLength(size / 2);
        }
        ViewPager again = (ViewPager) open(MainActivity_.class).findViewById(R.id.slide_show_pager);
        waitFor(() -> again.getAdapter().getCount() == 3);
        // After a reopen, the file is back to its full length, so the partial file was completed
        // instead of kept truncated.
        assertEquals(size, image.length());
    }

    @Test
    public void productPagesOpenTheBrowserOnTheirArticle() {
        MainActivity main = open(MainActivity_.class);
        ((GridView) main.findViewById(R.id.grid_view)).performItemClick(null, 6, 6);
        // Position 6 of the home grid opens the product screen.
        Activity products = next(main);
        // The banner is clicked again on each pass, and each pass takes the next started intent,
        // until one points at product page 1.
        waitFor(() -> {
            click(products, R.id.image_view);
            return started(products).getStringExtra("Url").endsWith("/files/pages/productIntroduce-1.html");
        });
        ((GridView) products.findViewById(R.id.grid_view)).performItemClick(null, 3, 3);
        // Grid position 3 of the product screen must open product page 5 under that title.
        Intent page = started(products);
        assertEquals("电子商务", page.getStringExtra("Title"));
        assertTrue(page.getStringExtra("Url").endsWith("/files/pages/productIntroduce-5.html"));
    }

    @Test
    public void updateDownloadsTheNewPackageIntoTheDownloadFolder() {
        // Version code 0 makes the server's version newer, so opening MainActivity brings up the
        // update dialog.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionCode = 0;
        open(MainActivity_.class);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The one-element array carries the started intent out of the lambda, because a lambda
        // can't assign a local variable.
        Intent[] start = new Intent[1];
        waitFor(() -> (start[0] = shadowOf(app()).getNextStartedService()) != null);
        assertEquals(UpdateService.class.getName(), start[0].getComponent().getClassName());

        // Robolectric records a started service without running it, so the service is built and
        // started here with the recorded intent; its download then ends with a toast and a
        // non-empty package under HOAUAPP/download.
        Robolectric.buildService(UpdateService.class, start[0]).create().startCommand(0, 1);
        assertEquals("新版本下载完成", toast());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "HOAUAPP/download/app-release.apk").length() > 0);
    }

    @Test
    public void shakeOpensTheOutletsMapOnlyWhileTheSettingIsOn() {
        // The accelerometer is registered before MainActivity opens, so the activity finds a
        // sensor to listen to.
        SensorManager sensors = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        MainActivity main = open(MainActivity_.class);
        ((ViewPager) main.findViewById(R.id.content)).setCurrentItem(1);
        // From the Mine tab to the settings screen; the first tap on the slide switch turns
        // shake-to-map off, as the shake right after confirms.
        click(main, R.id.main_mine_layout_mysetting_id);
        Activity settings = next(main);
        click(settings, R.id.mysetting_btn_slide);

        // A fresh MainActivity reads the setting when it is created, so with the setting off a
        // shake starts nothing.
        MainActivity off = open(MainActivity_.class);
        shake(sensors, accelerometer);
        assertNull(shadowOf(off).getNextStartedActivity());
        // A second tap on the still-open settings screen turns the setting back on, and the next
        // fresh MainActivity answers a shake with the outlets map.
        click(settings, R.id.mysetting_btn_slide);
        MainActivity on = open(MainActivity_.class);
        shake(sensors, accelerometer);
        assertTrue(next(on) instanceof NearMapActivity_);
    }

    @Test
    public void oneShakeOfSeveralSamplesOpensTheMapOnce() {
        SensorManager sensors = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        MainActivity main = open(MainActivity_.class);
        // Two samples close together (x = 20, with 9.8 on z) form one shake: the map must start
        // exactly once, which the null check below proves.
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {20f, 0f, 9.8f}).build());
        shake(sensors, accelerometer);
        assertTrue(next(main) instanceof NearMapActivity_);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void pushBindsAtStartAndANotificationTapOpensMessages() {
        MainActivity main = open(MainActivity_.class);
        // Opening MainActivity already bound push, so the stub's apiKey field holds the key the
        // app passed in.
        assertEquals("stub-push-api-key", PushManager.apiKey);
        // Once the bind reports a user id, the same id must be saved under "baiduuserid" in the
        // "pushdata" preferences.
        waitFor(() -> HoauAppApplication.getPushVo().getBaidu_userid() != null);
        assertEquals(HoauAppApplication.getPushVo().getBaidu_userid(),
                app().getSharedPreferences("pushdata", Context.MODE_PRIVATE).getString("baiduuserid", null));

        // A notification tap first opens an activity with target "message", which then forwards to
        // the messages screen.
        PushManager.notificationClicked(app(), "运单消息", "您的货物已签收", null);
        Activity opened = next(main);
        assertEquals("message", opened.getIntent().getStringExtra("target"));
        assertTrue(next(opened) instanceof MyMessageActivity_);
    }

    @Test
    public void noDisturbModesReachThePushService() {
        // This installs a default notification builder in the push stub, which the modes below run
        // alongside.
        BaiduPushCustomSetting.setNotifycation(app());
        assertTrue(PushManager.defaultBuilder != null);
        Activity modes = open(NodisturbSettingActivity_.class);
        // Mode 2 passes the window 22, 0, 8, 0 to the push stub, mode 3 stops push, and mode 1
        // restarts it and clears the window to null.
        click(modes, R.id.alertsetting_disturbsetting_2);
        assertArrayEquals(new int[] {22, 0, 8, 0}, PushManager.noDisturb);
        click(modes, R.id.alertsetting_disturbsetting_3);
        assertFalse(PushManager.started);
        click(modes, R.id.alertsetting_disturbsetting_1);
        assertTrue(PushManager.started);
        assertNull(PushManager.noDisturb);

        // Mode 3 saved directly in "mysetting" must stop push when MainActivity starts, and the
        // settings screen must mark the third option.
        app().getSharedPreferences("mysetting", Context.MODE_PRIVATE).edit().putInt("nodisturbSetting", 3).commit();
        open(MainActivity_.class);
        assertFalse(PushManager.started);
        assertEquals(View.VISIBLE, open(NodisturbSettingActivity_.class).findViewById(R.id.mysetting_img_right3).getVisibility());
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Class<?> screen) {
        return (T) show(new Intent(app(), screen));
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Waits for the activity to start another one and returns that intent. */
    static Intent started(Activity from) {
        // The array carries the intent out of the lambda. Each call consumes one started intent,
        // so a second call waits for a later start.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Opens Home's top-right menu and taps one of its items. */
    private static void menu(MainActivity main, int item) {
        // The menu opens as a popup window, which is outside the activity's view tree, so its item
        // is found through the application shadow's latest popup.
        click(main, R.id.below_view);
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
    }

    private static View slide(ViewPager pager, int position) {
        // instantiateItem builds the view for that position, and the adapter is expected to return
        // the View itself.
        return (View) pager.getAdapter().instantiateItem(pager, position);
    }

    private static void shake(SensorManager sensors, Sensor accelerometer) {
        // One sample with x = 20 and 9.8 on z, followed by 300 ms so the activity's reaction can
        // take effect before the test checks.
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {20f, 0f, 9.8f}).build());
        settle(300);
    }
}
