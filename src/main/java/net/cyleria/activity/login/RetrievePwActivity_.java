/*
 * Subclass that wires RetrievePwActivity into Android. During onCreate it fills the inherited
 * fields, the REST clients and the application. Each setContentView then fires its notifier, which
 * calls onViewChanged to look up views, attach click handlers and finally run initView. Methods
 * meant for the UI thread are overridden to post to a main-looper Handler, and background methods
 * are overridden to run on BackgroundExecutor, so callers on any thread return at once. The nested
 * IntentBuilder_ builds intents that start this class and can send results back to a fragment.
 */
package net.cyleria.activity.login;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import net.cyleria.HoauAppApplication_;
import net.cyleria.R;
import net.cyleria.model.ValidateCodeVo;
import net.cyleria.service.ILoginService_;
import net.cyleria.service.RegisterService_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RetrievePwActivity_
    extends RetrievePwActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners registered while this activity is created; notifyViewChanged calls their
     * onViewChanged with this activity.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so every posted runnable runs on the UI thread whichever thread
     * posted it.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener in init_ attaches to the notifier that is current, so this
        // swap makes this activity's own notifier receive the registration. The previous one is
        // put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the services and application are set by the time the base
        // class's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating the layout triggers onViewChanged, so views, listeners and initView are ready
        // only after this line.
        setContentView(R.layout.activity_login_retrieve_pw);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Fills fields inherited from BaseActionBarActivity; a new REST client instance is made
        // for each created activity.
        backGroundColor = getResources().getColor(R.color.background);
        application = HoauAppApplication_.getInstance();
        iLoginService = new ILoginService_(this);
        registerService = new RegisterService_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies after super so findViewById sees the newly inflated views.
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
     * Static factories for an intent that starts this subclass, from a context, framework fragment
     * or support fragment.
     */
    public static IntentBuilder_
        intent(Context context)
    {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_
        intent(android.app.Fragment fragment)
    {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_
        intent(android.support.v4.app.Fragment supportFragment)
    {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Header views inherited from the base activity are bound first, then this screen's
        // fields. findViewById returns null for any id missing from the layout.
        rightText = ((TextView) hasViews.findViewById(R.id.head_right));
        rightImage2 = ((ImageView) hasViews.findViewById(R.id.head_right_img2));
        title = ((TextView) hasViews.findViewById(R.id.head_title));
        rightImage1 = ((ImageView) hasViews.findViewById(R.id.head_right_img1));
        backImage = ((ImageView) hasViews.findViewById(R.id.head_left));
        userphone = ((EditText) hasViews.findViewById(R.id.retrieve_text_phone));
        verificationcode = ((EditText) hasViews.findViewById(R.id.retrieve_edittext_verificationcode));
        verificationcodebutton = ((Button) hasViews.findViewById(R.id.retrieve_btn_verificationcode_id));
        npassword = ((EditText) hasViews.findViewById(R.id.retrieve_edittext_passwd));
        retrievebutton = ((Button) hasViews.findViewById(R.id.retrievebuttonid));
        // A listener is attached only when the view exists, so a missing view just lacks its
        // handler.
        if (rightText!= null) {
            rightText.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RetrievePwActivity_.this.toLogin();
                }

            }
            );
        }
        if (verificationcodebutton!= null) {
            verificationcodebutton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RetrievePwActivity_.this.getVerificationCode();
                }

            }
            );
        }
        if (retrievebutton!= null) {
            retrievebutton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RetrievePwActivity_.this.resetpwd();
                }

            }
            );
        }
        // Called last, after every view and listener is in place, which is the order initView
        // relies on.
        initView();
    }

    @Override
    public void hideNetLoadingDialog() {
        // Even when already on the main thread the call is posted, so it runs after the current
        // message finishes rather than immediately.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                RetrievePwActivity_.super.hideNetLoadingDialog();
            }

        }
        );
    }

    @Override
    public void enabledView(final View view) {
        // Lets verifyPassword, which runs off the main thread, disable and re-enable the button.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                RetrievePwActivity_.super.enabledView(view);
            }

        }
        );
    }

    @Override
    public void showToast(final Exception e) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                RetrievePwActivity_.super.showToast(e);
            }

        }
        );
    }

    @Override
    public void showNetLoadingDialog(final boolean isno) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                RetrievePwActivity_.super.showNetLoadingDialog(isno);
            }

        }
        );
    }

    @Override
    public void longToast(final String msg) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                RetrievePwActivity_.super.longToast(msg);
            }

        }
        );
    }

    @Override
    public void disabledView(final View view) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                RetrievePwActivity_.super.disabledView(view);
            }

        }
        );
    }

    @Override
    public void showNetLoadingDialog() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                RetrievePwActivity_.super.showNetLoadingDialog();
            }

        }
        );
    }

    @Override
    public void showToast(final String msg) {
        // Background methods call showToast freely because each toast is queued to the main thread
        // here.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                RetrievePwActivity_.super.showToast(msg);
            }

        }
        );
    }

    @Override
    public void updateUI(final ValidateCodeVo result) {
        // getVCode calls this from its worker thread; the result is handed to the main thread
        // unchanged.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                RetrievePwActivity_.super.updateUI(result);
            }

        }
        );
    }

    @Override
    public void vcBtnDelay() {
        // super.vcBtnDelay calls vcBtnDelay on this object, which lands back here. Each tick
        // therefore schedules the next one 1000 ms later on the main thread.
        handler_.postDelayed(new Runnable() {


            @Override
            public void run() {
                RetrievePwActivity_.super.vcBtnDelay();
            }

        }
        , 1000);
    }

    @Override
    public void verificationcodebuttonDelay() {
        handler_.postDelayed(new Runnable() {


            @Override
            public void run() {
                RetrievePwActivity_.super.verificationcodebuttonDelay();
            }

        }
        , 1000);
    }

    @Override
    public void progressWheelSpin() {
        // Any Throwable from the body is passed to the default uncaught handler instead of being
        // lost inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    RetrievePwActivity_.super.progressWheelSpin();
                } catch (Throwable e) {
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
                    RetrievePwActivity_.super.progressWheelStopSpin();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void verifyPassword() {
        // verifyPassword does blocking network work, so it always runs on the executor; its view
        // and toast calls return through the handler wrappers above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    RetrievePwActivity_.super.verifyPassword();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void getVCode(final String mobile) {
        // The number is captured as final so the task reads the value given at call time.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    RetrievePwActivity_.super.getVCode(mobile);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Fluent builder for the start intent; it also remembers a fragment so a result can be
     * delivered to it.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, RetrievePwActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's activity as the context, so that activity must not be null when
            // the builder is made.
            super(fragment.getActivity(), RetrievePwActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), RetrievePwActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // A support fragment wins over a framework fragment, and with neither the start goes
            // through the stored context.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode);
                } else {
                    super.startForResult(requestCode);
                }
            }
        }

    }

}
