/*
 * Abstract base activity that gives screens a shared title bar, a modal loading dialog, toast
 * helpers, a network check, exception logging and Umeng analytics hooks. The
 * AndroidAnnotations-generated subclass injects the application, the header views and the
 * background colour. That subclass also runs @UiThread methods on the main thread and @Background
 * methods on a worker thread. onCreate builds the loading dialog once, showNetLoadingDialog and
 * hideNetLoadingDialog reuse it while starting and stopping its ProgressWheel, and onDestroy
 * dismisses it. initHeader reads the header views directly, so it must run only after they have
 * been injected.
 */
package net.cyleria.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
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
import net.cyleria.model.ResBaseVo;
import net.cyleria.util.AppUtil;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;

@EActivity
public abstract class BaseActionBarActivity extends Activity {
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

    /**
     * Resolved from R.color.background by the generated subclass; initHeader paints it behind the
     * whole layout.
     */
    @ColorRes(R.color.background)
    public int backGroundColor;

    /**
     * Fills the title bar from the activity title and wires the back arrow; the header fields are
     * null until view injection has happened, so calling this earlier throws a
     * NullPointerException.
     */
    public void initHeader() {
        title.setText(getTitle());
        ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0).setBackgroundColor(backGroundColor);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backImageListener();
            }
        });
    }

    /**
     * Back-arrow action; subclasses can override it to do something other than closing the
     * activity.
     */
    public void backImageListener() {
        finish();
    }

    /**
     * Built in onCreate and kept for the activity's life; it is hidden, not dismissed, between
     * uses.
     */
    public Dialog netLoadingDialog;
    public ProgressWheel progressWheel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog is created once per instance and inflated without a parent, since the dialog
        // supplies its own window.
        if (netLoadingDialog == null) {
            netLoadingDialog = new Dialog(this, R.style.transparent_noTitle_dialog);
            View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_net_loading, null);
            progressWheel = (ProgressWheel) dialogView.findViewById(R.id.progressBar);
            netLoadingDialog.setContentView(dialogView);
        }
    }

    @UiThread
    public void showNetLoadingDialog() {
        if (this == null) {
            return;
        }
        if (netLoadingDialog != null) {
            netLoadingDialog.show();
            netLoadingDialog.setCancelable(true);
            netLoadingDialog.setCanceledOnTouchOutside(true);
            progressWheelSpin();
        }
    }

    @UiThread
    public void showNetLoadingDialog(boolean cancelable) {
        if (this == null) {
            return;
        }
        if (netLoadingDialog != null) {
            netLoadingDialog.show();
            netLoadingDialog.setCancelable(cancelable);
            netLoadingDialog.setCanceledOnTouchOutside(cancelable);
            progressWheelSpin();
        }
    }

    /**
     * Runs on a worker thread through the generated subclass, so the show methods return without
     * waiting for spin.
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
            // hide keeps the dialog for reuse by the next show call; the wheel is stopped here on
            // the UI thread rather than through progressWheelStopSpin.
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
        Toast.makeText(this, exception.getLocalizedMessage(), Toast.LENGTH_LONG).show();
    }

    @UiThread
    public void longToast(String msg) {
        if (this == null) {
            return;
        }
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * 网络连接判断
     */
    public boolean alertNetworkUnavailable() {
        if (!isNetworkConnected(this)) {
            showToast("网络不可用");
            return true;
        }
        return false;
    }

    /**
     * 判断当前网络是否已经链接
     */
    public static boolean isNetworkConnected(Context context) {
        if (context != null) {
            try {
                ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
                if (mNetworkInfo != null) {
                    return mNetworkInfo.isAvailable();
                }
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * 处理异常
     *
     * @param exception
     * @param customNotes
     * @param returnValue
     */
    public <T> T returnOnException(T returnValue, Exception exception, String customNotes) {
        onException(exception, customNotes);
        return returnValue;
    }

    /**
     * 处理异常
     *
     * @param exception
     * @param customNotes
     */
    public void onException(Exception exception, String customNotes) {
        // The tag carries the class name, e.g. Caught exception[java.io.IOException], and
        // customNotes becomes the message; the stack trace is then printed a second time to
        // standard error.
        Log.e("Caught exception[" + exception.getClass().getName() + "]", customNotes, exception);
        exception.printStackTrace();
    }

    /**
     * 处理异常
     *
     * @param exception
     */
    public void onException(Exception exception) {
        // Logs with empty notes.
        onException(exception, "");
    }

    /**
     * 判断请求成功与否
     */
    public boolean serviceSuccess(ResBaseVo rs) {
        // A response counts as successful only when it is non-null and its error code equals
        // AppUtil.EXCEPTION_STATUS_SUCCESS; a null response or any other code gives false.
        if (rs != null && AppUtil.EXCEPTION_STATUS_SUCCESS.equals(rs.getErrcode())) {
            return true;
        } else {
            return false;
        }
    }

    protected void onResume() {
        super.onResume();
        // The concrete class name is the page name; onPageStart pairs with onPageEnd in onPause,
        // while onResume and onPause track the session.
        MobclickAgent.onPageStart(getClass().getName());
        MobclickAgent.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
        MobclickAgent.onPause(this);
    }

    protected void onDestroy() {
        try {
            // Dismissed before super.onDestroy so the dialog window does not outlive the activity;
            // any exception here, such as from a null dialog, is ignored.
            netLoadingDialog.dismiss();
        } catch (Exception e) {
        }
        super.onDestroy();
    }
}
