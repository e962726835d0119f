/*
 * Generated subclass that records the running application in a static INSTANCE_. It creates the
 * notification manager and the two REST service implementations. It routes the three toast methods
 * through a main-looper Handler so they can be called from any thread.
 */
package net.cyleria;

import android.app.NotificationManager;
import android.os.Handler;
import android.os.Looper;

import net.cyleria.service.ILoginService_;
import net.cyleria.service.RegisterService_;

public final class HoauAppApplication_ extends HoauAppApplication {

    private static HoauAppApplication INSTANCE_;

    private Handler handler_ = new Handler(Looper.getMainLooper());

    public static HoauAppApplication getInstance() {
        return INSTANCE_;
    }

    /**
     * Replaces the instance returned by getInstance, which returns null until onCreate or this
     * method has run.
     */
    public static void setForTesting(HoauAppApplication application) {
        INSTANCE_ = application;
    }

    @Override
    public void onCreate() {
        // INSTANCE_ and the injected fields are set before super.onCreate, so the base startup
        // already sees them.
        INSTANCE_ = this;
        init_();
        super.onCreate();
    }

    private void init_() {
        notificationManager = ((NotificationManager) getSystemService(NOTIFICATION_SERVICE));
        iLoginService = new ILoginService_(this);
        registerService = new RegisterService_(this);
    }

    @Override
    public void longToast(final String msg) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                HoauAppApplication_.super.longToast(msg);
            }
        });
    }

    @Override
    public void showToast(final String msg) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                HoauAppApplication_.super.showToast(msg);
            }
        });
    }

    @Override
    public void showToast(final Exception exception) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                HoauAppApplication_.super.showToast(exception);
            }
        });
    }
}
