/*
 * Picks the app's first real screen. It reads the isFirstEnter flag from the "data" preferences,
 * which counts as true until GuideActivity writes false. It opens GuideActivity on first entry and
 * StartPageActivity otherwise, and finishes itself in both cases.
 */
package net.cyleria.activity.login;

import android.app.Activity;
import android.content.SharedPreferences;

import net.cyleria.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_launch)
public class LaunchActivity extends Activity {
	@Override public android.view.View findViewById(int id) { return super.findViewById(id); }

	@AfterViews
	void afterViews() {
		checkGuide();
	}

	@Background
	void checkGuide() {
		if (isFirstEnter()) {
			GuideActivity_.intent(this).start();
			finish();
		} else {
			StartPageActivity_.intent(this).start();
			finish();
		}

	}

	private boolean isFirstEnter() {
		SharedPreferences sp = getSharedPreferences("data", MODE_PRIVATE);
		return sp.getBoolean("isFirstEnter", true);
	}
}
