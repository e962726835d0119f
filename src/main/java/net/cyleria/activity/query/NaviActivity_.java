/*
 * Adds view binding, intent-extra injection, click wiring and thread dispatch on top of
 * NaviActivity. During onCreate it registers itself with its own notifier, reads a color, the
 * application instance and the extras, and only then calls the parent's onCreate. Setting the
 * content view fires onViewChanged, which looks up the views, attaches click listeners and finally
 * calls onLoad. UI helper overrides post the parent's version to the main thread, while the two
 * progress-wheel calls run through BackgroundExecutor. IntentBuilder_ builds the intent that
 * starts this class, putting extras under the same keys that injectExtras_ reads back.
 */
package net.cyleria.activity.query;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;

import net.cyleria.HoauAppApplication_;
import net.cyleria.R;
import net.cyleria.model.CompanyVo;
import net.cyleria.model.LocationInfo;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NaviActivity_
    extends NaviActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Extra keys shared by IntentBuilder_ (writing) and injectExtras_ (reading), so a value put by
     * the builder lands in the matching field.
     */
    public final static String M_DEPARTMENT_EXTRA = "Department";
    /**
     * Owned by this activity; it holds the listener registered in init_ and is told about every
     * content-view change through the three setContentView overrides.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so runnables posted here run on the UI thread whichever thread
     * posts them.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());
    public final static String M_TARGET_EXTRA = "Target";
    public final static String M_LOC_EXTRA = "Loc";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one only around init_ and super.onCreate, so
        // the registration in init_ lands on it; the previous notifier is restored afterwards so
        // other components are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so backGroundColor, application and the extras fields are
        // already set when the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after super.onCreate; this triggers onViewChanged and hence onLoad, with the
        // extras already injected.
        setContentView(R.layout.activity_navi);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        backGroundColor = getResources().getColor(R.color.background);
        application = HoauAppApplication_.getInstance();
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each setContentView variant notifies only after the parent has installed the hierarchy,
        // so findViewById in onViewChanged sees the new views.
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry points for starting this activity: from a plain context, a platform fragment or a
     * support fragment, the fragment forms so results go back to the fragment.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view missing from the layout leaves its field null; only the views given listeners
        // below are null-checked.
        title = ((TextView) hasViews.findViewById(R.id.head_title));
        rightImage1 = ((ImageView) hasViews.findViewById(R.id.head_right_img1));
        backImage = ((ImageView) hasViews.findViewById(R.id.head_left));
        rightText = ((TextView) hasViews.findViewById(R.id.head_right));
        rightImage2 = ((ImageView) hasViews.findViewById(R.id.head_right_img2));
        mTextAddress = ((TextView) hasViews.findViewById(R.id.text_address));
        mMapView = ((MapView) hasViews.findViewById(R.id.bmap_view));
        mTextName = ((TextView) hasViews.findViewById(R.id.text_name));
        mTextDistance = ((TextView) hasViews.findViewById(R.id.text_distance));
        mHidden = ((ViewGroup) hasViews.findViewById(R.id.layout_hidden));
        // The locating button calls onClickLocating, while the header right text, the address
        // layout and the second right image all call onClickCopyAddress.
        View view_button_locating = hasViews.findViewById(R.id.button_locating);
        if (view_button_locating!= null) {
            view_button_locating.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NaviActivity_.this.onClickLocating();
                }

            }
            );
        }
        if (rightText!= null) {
            rightText.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NaviActivity_.this.onClickCopyAddress();
                }

            }
            );
        }
        View view_layout_copy = hasViews.findViewById(R.id.layout_address);
        if (view_layout_copy!= null) {
            view_layout_copy.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NaviActivity_.this.onClickCopyAddress();
                }

            }
            );
        }
        if (rightImage2!= null) {
            rightImage2.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NaviActivity_.this.onClickCopyAddress();
                }

            }
            );
        }
        // Runs last, after every field and listener above is set, so onLoad can use them.
        onLoad();
    }

    private void injectExtras_() {
        // A null bundle changes nothing, and an absent key leaves the field's current value, so a
        // later intent lacking a key does not clear it.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(M_TARGET_EXTRA)) {
                mTarget = ((LocationInfo) extras_.getSerializable(M_TARGET_EXTRA));
            }
            if (extras_.containsKey(M_LOC_EXTRA)) {
                mLoc = ((LocationInfo) extras_.getSerializable(M_LOC_EXTRA));
            }
            if (extras_.containsKey(M_DEPARTMENT_EXTRA)) {
                mDepartment = ((CompanyVo) extras_.getSerializable(M_DEPARTMENT_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras so that fields follow the newly set intent for every key it carries.
        injectExtras_();
    }

    @Override
    public void showNetLoadingDialog(final boolean isno) {
        // Posting makes the call asynchronous even on the main thread: the caller returns before
        // the parent's method runs, and posts on this handler run in the order they were made.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                NaviActivity_.super.showNetLoadingDialog(isno);
            }

        }
        );
    }

    @Override
    public void showNetLoadingDialog() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                NaviActivity_.super.showNetLoadingDialog();
            }

        }
        );
    }

    @Override
    public void hideNetLoadingDialog() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                NaviActivity_.super.hideNetLoadingDialog();
            }

        }
        );
    }

    @Override
    public void longToast(final String msg) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                NaviActivity_.super.longToast(msg);
            }

        }
        );
    }

    @Override
    public void showToast(final String msg) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                NaviActivity_.super.showToast(msg);
            }

        }
        );
    }

    @Override
    public void disabledView(final View view) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                NaviActivity_.super.disabledView(view);
            }

        }
        );
    }

    @Override
    public void showToast(final Exception exception) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                NaviActivity_.super.showToast(exception);
            }

        }
        );
    }

    @Override
    public void enabledView(final View view) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                NaviActivity_.super.enabledView(view);
            }

        }
        );
    }

    @Override
    public void onLocated() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                NaviActivity_.super.onLocated();
            }

        }
        );
    }

    @Override
    public void progressWheelStopSpin() {
        // Runs the parent's method off the calling thread; any Throwable is handed to the default
        // uncaught-exception handler instead of being dropped inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    NaviActivity_.super.progressWheelStopSpin();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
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
                    NaviActivity_.super.progressWheelSpin();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Fluent builder for the intent that targets this class; the fragment fields decide in
     * startForResult who launches it.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, NaviActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), NaviActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), NaviActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Support fragment first, then platform fragment, else the context passed to the base
            // builder, so the result is delivered to whichever fragment created the builder.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ == null) {
                    super.startForResult(requestCode);
                } else {
                    fragment_.startActivityForResult(intent, requestCode);
                }
            }
        }

        /**
         * Each setter stores its value under the key injectExtras_ reads and returns the builder
         * for chaining.
         */
        public IntentBuilder_ mTarget(LocationInfo mTarget) {
            return super.extra(M_TARGET_EXTRA, mTarget);
        }

        public IntentBuilder_ mLoc(LocationInfo mLoc) {
            return super.extra(M_LOC_EXTRA, mLoc);
        }

        public IntentBuilder_ mDepartment(CompanyVo mDepartment) {
            return super.extra(M_DEPARTMENT_EXTRA, mDepartment);
        }

    }

}
