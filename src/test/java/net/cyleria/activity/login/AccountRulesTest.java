/*
 * Checks the rules the account flows rest on: the order of input checks, the server's refusals
 * when a code is requested, wrong and expired codes, the request signature, and logout with or
 * without a push binding. Tests share the server started once for the class and the global app
 * user. After each test the push binding and the code lifetime property are reset. Every tap first
 * clears earlier toasts, so each assertion sees only the toast that tap raised.
 */
package net.cyleria.activity.login;

import static net.cyleria.TestApp.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import net.cyleria.R;
import net.cyleria.TestApp;
import net.cyleria.activity.main.MainActivity_;
import net.cyleria.model.PushUserVo;
import net.cyleria.model.User;
import net.cyleria.service.RegisterService_;
import net.cyleria.shared.BusinessException;
import net.cyleria.util.Signature;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules the account jobs rest on: input checks, codes, the signature, logout with and without push. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    @BeforeClass
    public static void server() {
        // Accounts created by one test stay on the server for later tests, hence a distinct mobile
        // in each.
        TestApp.startServer();
    }

    @After
    public void reset() {
        app().setPushVo(new PushUserVo());
        // The short code lifetime set by the expiry test would otherwise make codes in later tests
        // lapse at once.
        System.clearProperty("stubserver.codeMillis");
    }

    @Test
    public void loginAndRegisterToastTheFirstFailingCheckInTheCodesOrder() {
        app().setUser(new User());
        Activity login = TestApp.show(new Intent(app(), LoginActivity_.class));
        // With the form empty, the mobile is checked before the password.
        assertEquals("请输入手机号", tap(login, R.id.login_button));
        type(login, R.id.username, "13310000010");
        assertEquals("请输入密码", tap(login, R.id.login_button));

        RegisterActivity reg = (RegisterActivity) TestApp.show(new Intent(app(), RegisterActivity_.class));
        // Ten digits: registering checks the agreement before the length, and the get-code button
        // refuses the length without starting a countdown.
        type(reg, R.id.register_edittext_mobilephone, "1331000001");
        assertEquals("请先阅读并同意注册协议", tap(reg, R.id.register_btn_register_id));
        reg.findViewById(R.id.register_checkbox_agree_id).performClick();
        assertEquals("请输入11位手机号码", tap(reg, R.id.register_btn_register_id));
        assertEquals("请输入11位手机号码", tap(reg, R.id.register_btn_verificationcode_id));
        assertTrue(reg.vcbtn.isEnabled());
        // With a trailing space the mobile still passes the 11-digit check, so the next failure is
        // the missing code.
        type(reg, R.id.register_edittext_mobilephone, "13310000010 ");
        assertEquals("请输入验证码", tap(reg, R.id.register_btn_register_id));
        type(reg, R.id.register_edittext_verificationcode, "1234");
        assertEquals("请输入密码", tap(reg, R.id.register_btn_register_id));
    }

    @Test
    public void getCodeRefusalShowsTheServersMessageAndEndsTheCountdown() {
        TestApp.loggedInUser("13310000011", "pw11");
        RegisterActivity reg = (RegisterActivity) TestApp.show(new Intent(app(), RegisterActivity_.class));
        type(reg, R.id.register_edittext_mobilephone, "13310000011");
        // The mobile set up above already has an account, so the server refuses and the countdown
        // stops, re-enabling the button.
        assertEquals("该手机号已注册，请直接登录", tap(reg, R.id.register_btn_verificationcode_id));
        TestApp.waitFor(reg.vcbtn::isEnabled);
        assertEquals("获取验证码", reg.vcbtn.getText().toString());

        RetrievePwActivity retrieve = (RetrievePwActivity) TestApp.show(new Intent(app(), RetrievePwActivity_.class));
        // Resetting needs an existing account, and this mobile was never set up.
        type(retrieve, R.id.retrieve_text_phone, "13310000012");
        assertEquals("该手机号尚未注册", tap(retrieve, R.id.retrieve_btn_verificationcode_id));
    }

    @Test
    public void wrongOrExpiredCodeIsRefusedAndNobodyIsRegistered() {
        app().setUser(new User());
        RegisterActivity reg = (RegisterActivity) TestApp.show(new Intent(app(), RegisterActivity_.class));
        reg.findViewById(R.id.register_checkbox_agree_id).performClick();
        type(reg, R.id.register_edittext_mobilephone, "13310000013");
        type(reg, R.id.register_edittext_passwd, "pw13");
        assertEquals("验证码已发送，请注意查收短信", tap(reg, R.id.register_btn_verificationcode_id));
        String code = TestApp.codeFor("13310000013");
        // Picks a code certain to differ from the issued one.
        type(reg, R.id.register_edittext_verificationcode, code.equals("0000") ? "0001" : "0000");
        assertEquals("验证码错误", tap(reg, R.id.register_btn_register_id));

        // Running the first countdown out lets the button accept a second request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        System.setProperty("stubserver.codeMillis", "1");
        assertEquals("验证码已发送，请注意查收短信", tap(reg, R.id.register_btn_verificationcode_id));
        // With the one-unit lifetime set above, this wait lets the new code lapse before it is
        // submitted.
        TestApp.settle(50);
        type(reg, R.id.register_edittext_verificationcode, TestApp.codeFor("13310000013"));
        assertEquals("验证码已过期，请重新获取", tap(reg, R.id.register_btn_register_id));
        assertFalse(app().isLogin());
        assertFalse(reg.isFinishing());
    }

    @Test
    public void codeRequestSignedOverOtherValuesIsRefused() {
        RegisterService_ service = new RegisterService_(app());
        String time = String.valueOf(System.currentTimeMillis());
        try {
            // The signature covers mobile, type and time joined together; signing type 2 while
            // sending 1 makes the server refuse and issue no code.
            service.getVerificationCodeNew("13310000014", 1, time, Signature.calculateRFC2104HMACEx("13310000014" + "2" + time));
            fail();
        } catch (BusinessException e) {
            assertEquals("签名错误", e.getErrMsg());
        }
        assertNull(TestApp.codeFor("13310000014"));
        service.getVerificationCodeNew("13310000014", 1, time, Signature.calculateRFC2104HMACEx("13310000014" + "1" + time));
        assertTrue(TestApp.codeFor("13310000014").matches("\\d{4}"));
    }

    @Test
    public void logoutIsLocalWithoutPushBindingAndWaitsForTheServerWithOne() {
        User unknown = new User();
        // The server does not know this id; with a push binding, logout asks the server first, so
        // the refusal keeps the user logged in and opens no screen.
        unknown.setId("99999");
        unknown.setMobile("13310000015");
        app().setUser(unknown);
        PushUserVo push = new PushUserVo();
        push.setBaidu_userid("bd-15");
        app().setPushVo(push);
        Activity main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        main.findViewById(R.id.mine_layout).performClick();
        assertEquals("用户不存在，请重新登录", tap(main, R.id.main_mine_btn_logout_id));
        assertTrue(app().isLogin());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Without a binding, logout is local only, so even an unknown user reaches the login
        // screen.
        app().setPushVo(new PushUserVo());
        main.findViewById(R.id.main_mine_btn_logout_id).performClick();
        assertTrue(TestApp.next(main) instanceof LoginActivity);
        assertFalse(app().isLogin());
    }

    /** Taps the view and returns the toast it brings. */
    private static String tap(Activity activity, int id) {
        TestApp.clearToasts();
        activity.findViewById(id).performClick();
        return TestApp.toast();
    }

    private static void type(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }
}
