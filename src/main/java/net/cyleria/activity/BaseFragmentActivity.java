/*
 * Abstract FragmentActivity base with the same title bar, loading dialog, toast and view helpers
 * as BaseActionBarActivity, for screens that host support-library fragments. The
 * AndroidAnnotations-generated subclass injects the header views and the colour, and runs
 * @UiThread and @Background methods on the right threads. onCreate builds the dialog once, the
 * show and hide methods reuse it, and onDestroy dismisses it. initHeader needs the header views to
 * have been injected already. Only Umeng session tracking is done here, with no page tracking.
 */
package net.cyleria.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import net.cyleria.HoauAppApplication;
import net.cyleria.R;
import net.cyleria.activity.widget.ProgressWheel;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;

@EActivity
public abstract class BaseFragmentActivity extends FragmentActivity {
	@Override public View findViewById(int id) { return super.findViewById(id); }

	@App
	protected HoauAppApplication application;

	@ViewById(R.id.head_left)
	public ImageView backImage;

	@ViewById(R.id.head_title)
	public TextView title;
	@ViewById(R.id.head_right)
	public TextView rightText;
	@ViewById(R.id.head_right_img1)
	public ImageView rightImage1;
	@ViewById(R.id.head_right_img2)
	public ImageView rightImage2;

	@ColorRes(R.color.background)
	public int backGroundColor;

	/**
	 * Sets the title from the activity title, paints the root layout with backGroundColor and
	 * wires the back arrow to backImageListener; it throws if the views are not yet injected.
	 */
	public void initHeader() {
		title.setText(getTitle());
		((ViewGroup) findViewById(android.R.id.content)).getChildAt(0).setBackgroundColor(
				backGroundColor);
		backImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backImageListener();
			}
		});
	}

	/**
	 * Default back action closes the activity; subclasses can override it.
	 */
	public void backImageListener() {
		finish();
	}

	public Dialog netLoadingDialog;
	public ProgressWheel progressWheel;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built once per instance; inflated with no parent since the dialog supplies its own
		// window.
		if (netLoadingDialog == null) {
			netLoadingDialog = new Dialog(this,
					R.style.transparent_noTitle_dialog);
			View dialogView = LayoutInflater.from(this).inflate(
					R.layout.dialog_net_loading, null);
			progressWheel = (ProgressWheel) dialogView
					.findViewById(R.id.progressBar);
			netLoadingDialog.setContentView(dialogView);
		}
	}

	@UiThread
	public void showNetLoadingDialog() {
		if (this== null) {
			return;
		}
		if (netLoadingDialog != null) {
			// Cancel settings are left at the Dialog defaults here, unlike BaseActionBarActivity,
			// which sets them explicitly.
			netLoadingDialog.show();
			progressWheelSpin();
		}
	}

	/**
	 * Runs on a worker thread, so showNetLoadingDialog does not wait on spin.
	 */
	@Background
	public void progressWheelSpin() {
		progressWheel.spin();
	}

	@UiThread
	public void hideNetLoadingDialog() {
		if (this == null) {
			return;
		}
		if (netLoadingDialog != null) {
			// hide, not dismiss, keeps the dialog for the next show; the wheel stops on the UI
			// thread.
			netLoadingDialog.hide();
			progressWheel.stopSpinning();
		}
	}

	@Background
	public void progressWheelStopSpin() {
		progressWheel.stopSpinning();
	}

	@UiThread
	public void enabledView(View view) {
		if (this == null) {
			return;
		}
		view.setEnabled(true);
	}

	@UiThread
	public void disabledView(View view) {
		if (this == null) {
			return;
		}
		view.setEnabled(false);
	}

	@UiThread
	public void showToast(String msg) {
		if (this == null) {
			return;
		}
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	@UiThread
	public void showToast(Exception exception) {
		if (this == null) {
			return;
		}
		Toast.makeText(this, exception.getLocalizedMessage(),
				Toast.LENGTH_LONG).show();
	}

	/**
	 * Same as showToast(String) but with a long duration.
	 */
	@UiThread
	public void longToast(String msg) {
		if (this == null) {
			return;
		}
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	protected void onResume() {
		super.onResume();
		// Session tracking only; unlike BaseActionBarActivity, no onPageStart call is made.
		MobclickAgent.onResume(this);
	};

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	};

	protected void onDestroy() {
		try {
			// Dismissed before super.onDestroy so the dialog window does not outlive the activity;
			// any exception here is ignored.
			netLoadingDialog.dismiss();
		} catch (Exception e) {

		}
		super.onDestroy();
	}
}
