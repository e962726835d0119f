package net.cyleria;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.cyleria.model.LoginVo;
import net.cyleria.model.RegisterVo;
import net.cyleria.model.User;
import net.cyleria.service.ILoginService_;
import net.cyleria.service.RegisterService_;
import net.cyleria.util.Signature;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.Server;

/** Test helpers: the backend stand-in on this machine, waiting for @Background work, following started activities. */
public final class TestApp {
    private static Server server;
    /** What the stand-in printed: it prints the verification codes that stand for the SMS. */
    private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    private TestApp() {
    }

    /** Starts the backend stand-in once per JVM on the port the app's URLs name (the hosts file points them here). */
    public static synchronized void startServer() {
        if (server == null) {
            PrintStream console = System.out;
            System.setOut(new PrintStream(new OutputStream() {
                @Override
                public void write(int b) {
                    write(new byte[] {(byte) b}, 0, 1);
                }

                @Override
                public void write(byte[] b, int off, int len) {
                    console.write(b, off, len);
                    synchronized (printed) {
                        printed.write(b, off, len);
                    }
                }
            }, true));
            server = Server.start(8080);
        }
    }

    /** The last verification code the stand-in printed for this mobile. */
    public static String codeFor(String mobile) {
        String text;
        synchronized (printed) {
            text = new String(printed.toByteArray(), StandardCharsets.UTF_8);
        }
        Matcher m = Pattern.compile("code for " + mobile + ": (\\d+)").matcher(text);
        String code = null;
        while (m.find()) {
            code = m.group(1);
        }
        return code;
    }

    /** Registers a user through the app's own REST clients, as RegisterActivity does, and logs the app in as that user. */
    public static User loggedInUser(String mobile, String password) {
        startServer();
        RegisterService_ register = new RegisterService_(RuntimeEnvironment.getApplication());
        String time = String.valueOf(System.currentTimeMillis());
        register.getVerificationCodeNew(mobile, 1, time, Signature.calculateRFC2104HMACEx(mobile + "1" + time));
        RegisterVo vo = new RegisterVo();
        vo.setPhoneNum(mobile);
        vo.setPassword(password);
        vo.setValiCode(codeFor(mobile));
        register.vcSubmit(vo);
        LoginVo login = new LoginVo();
        login.setUsername(mobile);
        login.setPassword(password);
        User user = new ILoginService_(RuntimeEnvironment.getApplication()).login(login);
        user.setUsername(mobile);
        user.setPassword(password);
        ((HoauAppApplication) RuntimeEnvironment.getApplication()).setUser(user);
        return user;
    }

    /** Runs the main looper (and its delayed posts) until the condition holds; @Background runs on real threads. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets @Background work and the main looper run for a while, for checks that something did not happen. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Waits for the activity to start another one, then creates and shows that one. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return (T) show(started[0]);
    }

    /** The intent the launcher sends, resolved through the manifest. */
    public static Intent launcherIntent() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("net.cyleria");
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        return intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
    }

    /** Creates and shows the activity that the intent names. */
    public static Activity show(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            return controller.setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The app's own Application object. */
    public static HoauAppApplication app() {
        return (HoauAppApplication) RuntimeEnvironment.getApplication();
    }

    /** The text of a TextView on the screen, or null while it is not there. */
    public static String text(Activity activity, int id) {
        TextView view = (TextView) activity.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /** The text of a TextView inside a row or panel. */
    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Waits for a toast and returns its text. */
    public static String toast() {
        waitFor(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Forgets earlier toasts. */
    public static void clearToasts() {
        ShadowToast.reset();
    }

    static Toast latest() {
        return ShadowToast.getLatestToast();
    }
}
