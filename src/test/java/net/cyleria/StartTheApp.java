package net.cyleria;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.support.v4.view.ViewPager;

import net.cyleria.activity.login.GuideActivity;
import net.cyleria.activity.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as a person would: the backend stand-in, then the manifest's MAIN/LAUNCHER activity, following each
 * screen it opens to the main screen and printing what each shows. Run by the README's start command; not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTheApp {

    @Test
    public void start() {
        TestApp.startServer();
        Activity screen = TestApp.show(TestApp.launcherIntent());
        print(screen);
        while (!(screen instanceof MainActivity)) {
            if (screen instanceof GuideActivity) {
                ((ViewPager) screen.findViewById(R.id.guidePages)).setCurrentItem(2);
                print(screen);
                screen.findViewById(R.id.start_btn).performClick();
            }
            screen = TestApp.next(screen);
            print(screen);
        }
    }

    private static void print(Activity screen) {
        StringBuilder text = new StringBuilder();
        collect(screen.getWindow().getDecorView(), text);
        System.out.println("== " + screen.getClass().getSimpleName() + " \"" + screen.getTitle() + "\":" + text);
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
