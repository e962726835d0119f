/*
 * Drives each account flow end to end through the app's real screens with Robolectric:
 * registering, logging in from the Mine tab, logging out, resetting a password, editing the
 * profile and uploading a head photo. All tests share one server started for the class, the global
 * app user and push binding, and the "data" preferences file, so each test uses its own mobile
 * number to keep server accounts apart. Tests move between screens with TestApp.next and wait on
 * asynchronous work with TestApp.waitFor. They check results on screen, in preferences and,
 * through loginError, on the server itself.
 */
package net.cyleria.activity.login;

import static net.cyleria.TestApp.app;
import static net.cyleria.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;

import net.cyleria.R;
import net.cyleria.TestApp;
import net.cyleria.activity.main.MainActivity;
import net.cyleria.activity.main.MainActivity_;
import net.cyleria.model.LoginVo;
import net.cyleria.model.PushUserVo;
import net.cyleria.model.User;
import net.cyleria.service.ILoginService_;
import net.cyleria.shared.BusinessException;
import net.cyleria.util.DatePickerFragment;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The account jobs, each through the app's own screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @BeforeClass
    public static void server() {
        // Runs once for the class, so accounts created by one test stay on the server for the
        // rest.
        TestApp.startServer();
    }

    @After
    public void noPushBinding() {
        // A push binding left by the logout test would make later logouts go to the server first,
        // as AccountRulesTest shows.
        app().setPushVo(new PushUserVo());
    }

    @Test
    public void registerFromLoginCountsDownThenCreatesTheUserAndLogsIn() {
        // A blank user leaves the app logged out, so isLogin can only turn true through the
        // registration below.
        app().setUser(new User());
        Activity login = TestApp.show(new Intent(app(), LoginActivity_.class));
        login.findViewById(R.id.login_registerid).performClick();
        RegisterActivity reg = TestApp.next(login);
        reg.findViewById(R.id.register_textview_agreement_id).performClick();
        Activity protocol = TestApp.next(reg);
        // The agreement title may sit in any nested TextView, so shows walks the whole content
        // tree.
        assertTrue(shows(protocol.findViewById(android.R.id.content), "用户注册协议"));

        type(reg, R.id.register_edittext_mobilephone, "13310000001");
        reg.findViewById(R.id.register_btn_verificationcode_id).performClick();
        assertEquals("验证码已发送，请注意查收短信", TestApp.toast());
        assertFalse(reg.vcbtn.isEnabled());
        // Advancing the main looper clock by one second lets the countdown tick once, so the
        // button shows the seconds left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(reg.vcbtn.getText().toString().matches("\\d+秒后重发"));
        // Sixty-one more seconds go past the countdown's end, which re-enables the button and
        // restores its label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", reg.vcbtn.getText().toString());
        assertTrue(reg.vcbtn.isEnabled());

        // codeFor reads the code the server issued for this mobile, so no fixed code is needed.
        type(reg, R.id.register_edittext_verificationcode, TestApp.codeFor("13310000001"));
        type(reg, R.id.register_edittext_passwd, "pw1");
        // The agreement box must be ticked, or registering is refused before any server call.
        reg.findViewById(R.id.register_checkbox_agree_id).performClick();
        reg.findViewById(R.id.register_btn_register_id).performClick();
        // Registration completes asynchronously, so the toast and login state are checked only
        // once the screen is finishing.
        TestApp.waitFor(reg::isFinishing);
        assertEquals("注册成功，新用户优惠券已放入您的账户", TestApp.toast());
        assertTrue(app().isLogin());
        assertEquals("pw1", prefs().getString("password", null));
    }

    @Test
    public void loginFromMineShowsTheErrorThenLogsInAndMineShowsTheMaskedMobile() {
        // Sets up a server account for this mobile, then a blank user logs the app out locally so
        // Mine offers the login entry.
        TestApp.loggedInUser("13310000002", "pw2");
        app().setUser(new User());
        ActivityController<MainActivity_> main = mine();
        main.get().findViewById(R.id.main_mine_layout_score_id).performClick();
        LoginActivity login = TestApp.next(main.get());

        type(login, R.id.username, "13310000002");
        type(login, R.id.password, "wrong");
        login.findViewById(R.id.login_button).performClick();
        // A wrong password leaves the user logged out and the screen open for the retry below.
        assertEquals("用户名或密码错误", TestApp.toast());
        assertFalse(app().isLogin());

        type(login, R.id.password, "pw2");
        login.findViewById(R.id.login_button).performClick();
        TestApp.waitFor(login::isFinishing);
        // Pausing and resuming main makes Mine re-read the current user, whose mobile is shown
        // with the middle four digits masked.
        main.pause().resume();
        TestApp.waitFor(() -> "133****0002".equals(text(main.get(), R.id.main_mine_text_userinfo_mobile_id)));
    }

    @Test
    public void logoutUnbindsPushThenClearsTheUserAndOpensLogin() {
        TestApp.loggedInUser("13310000004", "pw4");
        PushUserVo push = new PushUserVo();
        // With a push binding set, logout has to unbind on the server before it clears the user.
        push.setBaidu_userid("bd-13310000004");
        app().setPushVo(push);
        ActivityController<MainActivity_> main = mine();
        main.get().findViewById(R.id.main_mine_btn_logout_id).performClick();
        assertTrue(TestApp.next(main.get()) instanceof LoginActivity);
        assertFalse(app().isLogin());
        // Clearing the user also removes the stored "id" preference.
        assertNull(prefs().getString("id", null));
    }

    @Test
    public void resetPasswordFromLoginReplacesTheOldPassword() {
        TestApp.loggedInUser("13310000005", "old5");
        app().setUser(new User());
        Activity login = TestApp.show(new Intent(app(), LoginActivity_.class));
        login.findViewById(R.id.login_retrievepass).performClick();
        RetrievePwActivity reset = TestApp.next(login);
        type(reset, R.id.retrieve_text_phone, "13310000005");
        reset.findViewById(R.id.retrieve_btn_verificationcode_id).performClick();
        assertEquals("验证码已发送，请注意查收短信", TestApp.toast());
        type(reset, R.id.retrieve_edittext_verificationcode, TestApp.codeFor("13310000005"));
        type(reset, R.id.retrieve_edittext_passwd, "new5");
        reset.findViewById(R.id.retrievebuttonid).performClick();

        // After a reset the app goes straight to the main screen, not back to login.
        assertTrue(TestApp.next(reset) instanceof MainActivity);
        assertEquals("new5", prefs().getString("password", null));
        // loginError asks the server directly: the old password is now refused and the new one
        // accepted.
        assertEquals("用户名或密码错误", loginError("13310000005", "old5"));
        assertNull(loginError("13310000005", "new5"));
    }

    @Test
    public void editedProfileIsStoredByTheServerAndShownAfterARestart() {
        User user = TestApp.loggedInUser("13310000006", "pw6");
        ActivityController<MainActivity_> main = mine();
        main.get().findViewById(R.id.main_mine_image_userinfo_go_id).performClick();
        UserInfoActivity info = TestApp.next(main.get());

        type(info, R.id.login_userinfo_edit_username_id, "小王");
        info.findViewById(R.id.login_userinfo_layout_gender_id).performClick();
        ListView genders = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.login_userinfo_list_dialog_id);
        // Position 1 in the gender list is what the reopened screen later shows as "女".
        genders.performItemClick(null, 1, 1);
        info.findViewById(R.id.login_userinfo_layout_brithdate_id).performClick();
        // The date picker lives in a fragment; running pending transactions makes it findable
        // right after the click.
        info.getSupportFragmentManager().executePendingTransactions();
        DatePickerDialog picker = (DatePickerDialog) ((DatePickerFragment) info.getSupportFragmentManager()
                .findFragmentByTag("日期选择")).getDialog();
        // DatePicker months count from zero, so month 4 is shown as 1990-05-20.
        picker.getDatePicker().updateDate(1990, 4, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.waitFor(() -> "1990-05-20".equals(text(info, R.id.login_userinfo_edit_brithdate_id)));
        info.findViewById(R.id.login_userinfo_btn_submit_id).performClick();
        assertEquals("修改成功", TestApp.toast());
        TestApp.waitFor(info::isFinishing);

        // The new user carries only id and credentials, so the nickname can only come back from
        // the server when the start page loads the user.
        User stored = new User();
        stored.setId(user.getId());
        stored.setUsername("13310000006");
        stored.setPassword("pw6");
        app().setUser(stored);
        // The start page is shown and its next screen taken; the wait then holds until the
        // reloaded nickname arrives.
        TestApp.next(TestApp.show(new Intent(app(), StartPageActivity_.class)));
        TestApp.waitFor(() -> "小王".equals(app().getCurrentUser().getNickname()));
        UserInfoActivity again = (UserInfoActivity) TestApp.show(new Intent(app(), UserInfoActivity_.class));
        assertEquals("小王", text(again, R.id.login_userinfo_edit_username_id));
        assertEquals("女", text(again, R.id.login_userinfo_edit_gender_id));
        assertEquals("1990-05-20", text(again, R.id.login_userinfo_edit_brithdate_id));
    }

    @Test
    public void headPhotoPickedInHeadScreenIsUploadedAndShownInMine() throws Exception {
        User user = TestApp.loggedInUser("13310000007", "pw7");
        ActivityController<MainActivity_> main = mine();
        main.get().findViewById(R.id.main_mine_image_userinfo_head_id).performClick();
        HeadActivity head = TestApp.next(main.get());

        head.findViewById(R.id.head_pick_btn).performClick();
        // The pick button starts an ACTION_PICK for a result; the test captures that request and
        // answers it below.
        ShadowActivity.IntentForResult pick = shadowOf(head).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // A 40 by 30 PNG is served for the picked URI, so the app reads these bytes when it opens
        // that URI.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(app().getContentResolver()).registerInputStreamSupplier(picked,
                () -> new ByteArrayInputStream(png.toByteArray()));
        shadowOf(head).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        TestApp.waitFor(head::isFinishing);

        main.pause().resume();
        ImageView shown = (ImageView) main.get().findViewById(R.id.main_mine_image_userinfo_head_id);
        // A width of 40 tells the uploaded picture apart from any default drawable.
        TestApp.waitFor(() -> shown.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 40);
        // HeadManager for this user names the head image file with "UserHead_" followed by the
        // user id.
        assertTrue(new HeadManager(app(), user.getId()).userHeadImgName.startsWith("UserHead_" + user.getId()));
    }

    private static android.content.SharedPreferences prefs() {
        return app().getSharedPreferences("data", Context.MODE_PRIVATE);
    }

    /** The main screen on its Mine tab, as the tab bar selects it. */
    private static ActivityController<MainActivity_> mine() {
        // setup() creates, starts and resumes the activity; clicking mine_layout selects the Mine
        // tab just as the tab bar does.
        ActivityController<MainActivity_> main = Robolectric.buildActivity(MainActivity_.class).setup();
        main.get().findViewById(R.id.mine_layout).performClick();
        return main;
    }

    /** The stand-in's refusal of these credentials through the app's login client, null if accepted. */
    private static String loginError(String mobile, String password) {
        LoginVo vo = new LoginVo();
        vo.setUsername(mobile);
        vo.setPassword(password);
        try {
            // Calls the generated login client without any screen; a refusal arrives as
            // BusinessException carrying the server's message.
            new ILoginService_(app()).login(vo);
            return null;
        } catch (BusinessException e) {
            return e.getErrMsg();
        }
    }

    private static void type(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    private static boolean shows(View view, String part) {
        // Depth first: a TextView containing the text matches at once, otherwise any matching
        // descendant does; the loop ends at once for views that are not ViewGroups.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(part)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), part)) {
                return true;
            }
        }
        return false;
    }
}
