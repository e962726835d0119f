/*
 * Extends the barcode scan screen with AndroidAnnotations wiring: it binds the layout's views to
 * inherited fields, sends UI helper calls to the main thread and progress-wheel calls to a
 * background executor, and offers an intent builder for launching the screen. During onCreate this
 * instance registers as a view-change listener. Each setContentView overload then notifies it, and
 * onViewChanged looks up the views, attaches the cancel click and calls onload. The inherited view
 * fields stay null until setContentView has run.
 */
package net.cyleria.activity.common.scan;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.cyleria.HoauAppApplication_;
import net.cyleria.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BarcodeScanActivity_
    extends BarcodeScanActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listener registered while this activity is created; the setContentView overrides
     * fire it, so onViewChanged runs once the layout exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so posted runnables run on the UI thread whichever thread calls
     * the wrapped methods.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier so the registration made in init_ lands on this
        // instance's notifier; the previous notifier is put back right after super.onCreate, which
        // limits the swap to this creation step.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so backGroundColor and application are already set when the
        // base class's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last triggers notifyViewChanged, which binds the view fields and
        // calls onload; the base onCreate has therefore already run before any of those fields is
        // assigned.
        setContentView(R.layout.common_activity_barcodescan);
    }

    /**
     * Registers with whichever notifier is currently installed, which onCreate has just made
     * onViewChangedNotifier_, and fills the colour and application fields.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        backGroundColor = getResources().getColor(R.color.background);
        application = HoauAppApplication_.getInstance();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after the layout is attached lets onViewChanged find the views; all three
        // overloads repeat this so any way of setting content binds the fields.
        this.onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
    }

    /**
     * The Context variant starts the activity from that Context; the fragment overloads below make
     * the result go back to the fragment instead.
     */
    public static BarcodeScanActivity_ .IntentBuilder_ intent(Context context) {
        return new BarcodeScanActivity_ .IntentBuilder_(context);
    }

    public static BarcodeScanActivity_ .IntentBuilder_ intent(android.app.Fragment fragment) {
        return new BarcodeScanActivity_ .IntentBuilder_(fragment);
    }

    public static BarcodeScanActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new BarcodeScanActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        rightImage2 = ((ImageView) hasViews.findViewById(R.id.head_right_img2));
        backImage = ((ImageView) hasViews.findViewById(R.id.head_left));
        rightText = ((TextView) hasViews.findViewById(R.id.head_right));
        rightImage1 = ((ImageView) hasViews.findViewById(R.id.head_right_img1));
        title = ((TextView) hasViews.findViewById(R.id.head_title));
        section_Center = ((RelativeLayout) hasViews.findViewById(R.id.section_Center));
        section_Top = ((RelativeLayout) hasViews.findViewById(R.id.section_Top));
        image_ScanLine = ((ImageView) hasViews.findViewById(R.id.image_ScanLine));
        scanContainer = ((RelativeLayout) hasViews.findViewById(R.id.capture_container));
        section_Bottom = ((ImageView) hasViews.findViewById(R.id.section_Bottom));
        section_Right = ((ImageView) hasViews.findViewById(R.id.section_Right));
        section_CameraPreview = ((FrameLayout) hasViews.findViewById(R.id.section_CameraPreview));
        text_ScanResult = ((TextView) hasViews.findViewById(R.id.text_ScanResult));
        cancelTV = ((TextView) hasViews.findViewById(R.id.textview_cancel));
        section_Left = ((ImageView) hasViews.findViewById(R.id.section_Left));
        // Guarded because findViewById returns null when the layout lacks this id; when present, a
        // click calls onClickCancel.
        if(cancelTV!= null) {
            cancelTV.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    BarcodeScanActivity_.this.onClickCancel();
                }
            });
        }
        onload();
    }

    @Override
    public void hideNetLoadingDialog() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
            	BarcodeScanActivity_.super.hideNetLoadingDialog();
            }
        }
        );
    }

    @Override
    public void showToast(final String msg) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
            	BarcodeScanActivity_.super.showToast(msg);
            }
        }
        );
    }

    @Override
    public void showToast(final Exception exception) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
            	BarcodeScanActivity_.super.showToast(exception);
            }
        }
        );
    }

    @Override
    public void disabledView(final View view) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
            	BarcodeScanActivity_.super.disabledView(view);
            }
        }
        );
    }

    @Override
    public void showNetLoadingDialog(final boolean isno) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
            	BarcodeScanActivity_.super.showNetLoadingDialog(isno);
            }
        }
        );
    }

    @Override
    public void longToast(final String msg) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
            	BarcodeScanActivity_.super.longToast(msg);
            }
        }
        );
    }

    @Override
    public void enabledView(final View view) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
            	BarcodeScanActivity_.super.enabledView(view);
            }
        }
        );
    }

    @Override
    public void showNetLoadingDialog() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
            	BarcodeScanActivity_.super.showNetLoadingDialog();
            }
        }
        );
    }

    @Override
    public void setResultEx() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
            	BarcodeScanActivity_.super.setResultEx();
            }
        }
        );
    }

    @Override
    public void progressWheelSpin() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                	BarcodeScanActivity_.super.progressWheelSpin();
                } catch (Throwable e) {
                    // A failure on the worker thread is passed to the default uncaught-exception
                    // handler, so it is treated like an uncaught crash on that thread instead of
                    // being swallowed by the catch.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void progressWheelStopSpin() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                	BarcodeScanActivity_.super.progressWheelStopSpin();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * Builds the launch intent and remembers which kind of fragment created it, so startForResult
     * can deliver the result to that fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<BarcodeScanActivity_ .IntentBuilder_> {

        /**
         * At most one of these is set, by the matching constructor; both stay null when the
         * builder is created from a Context.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, BarcodeScanActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity serves as the Context for the intent.
            super(fragment.getActivity(), BarcodeScanActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), BarcodeScanActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            }
            else {
                if (fragment_ != null) {
                    fragment_.startActivityForResult(intent, requestCode);
                } else {
                    super.startForResult(requestCode);
                }
            }
        }

    }

}
