/*
 * Abstract base fragment that gives fragments the same loading dialog, view enable helpers and
 * toasts as the activity bases, plus Umeng page tracking. onCreate builds the dialog from the host
 * activity, and the show and hide methods reuse it on the UI thread while the wheel is spun from a
 * worker thread. onDestroy dismisses the dialog. Each @UiThread helper returns early once the
 * fragment is detached, because getActivity() is then null.
 */
package net.cyleria.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import net.cyleria.HoauAppApplication;
import net.cyleria.R;
import net.cyleria.activity.widget.ProgressWheel;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;

/**
 * 继承此fragment需要声明注解 EFragment
 */

@EFragment
public abstract class BaseFragment extends Fragment {

	@App
	public HoauAppApplication application;
	public Dialog netLoadingDialog;
	public ProgressWheel progressWheel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (netLoadingDialog == null) {
			// getActivity() is non-null here, since onCreate runs after the fragment is attached.
			netLoadingDialog = new Dialog(getActivity(),
					R.style.transparent_noTitle_dialog);
			View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_net_loading, null);
			progressWheel = (ProgressWheel) dialogView
					.findViewById(R.id.progressBar);
			netLoadingDialog.setContentView(dialogView);
		}
	}

	@UiThread
	public void showNetLoadingDialog() {
		if (getActivity() == null) {
			return;
		}
		if (netLoadingDialog != null) {
			netLoadingDialog.show();
			// Cancel settings are not changed here, so the Dialog's own defaults apply.
			progressWheelSpin();

		}
	}

	@Background
	public void progressWheelSpin() {
		progressWheel.spin();
	}

	@UiThread
	public void hideNetLoadingDialog() {
		if (getActivity() == null) {
			return;
		}
		if (netLoadingDialog != null) {
			// hide keeps the dialog for the next show; the wheel is stopped directly on the UI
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
		if (getActivity() == null) {
			return;
		}
		view.setEnabled(true);
	}

	@UiThread
	public void disabledView(View view) {
		if (getActivity() == null) {
			return;
		}
		view.setEnabled(false);
	}

	@UiThread
	public void showToast(String msg) {
		if (getActivity() == null) {
			return;
		}
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}

	@UiThread
	public void showToast(Exception exception) {
		if (getActivity() == null) {
			return;
		}
		Toast.makeText(getActivity(), exception.getLocalizedMessage(),
				Toast.LENGTH_LONG).show();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only page tracking is done here, keyed by the concrete class name and paired with
		// onPageEnd in onPause; the session calls are made by the activity bases.
		MobclickAgent.onPageStart(getClass().getName());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getName());
	}

	@Override
	public void onDestroy() {
		try {
			// Any exception on dismissal, such as from a null dialog, is ignored so
			// super.onDestroy still runs.
			netLoadingDialog.dismiss();
		} catch (Exception e) {

		}
		super.onDestroy();
	}
}
