/*
 * Subclass of RegisterActivity that turns its annotations into ordinary Android calls. onCreate
 * fills colours, the application object and both REST clients, then setContentView triggers
 * onViewChanged, which looks up the views, attaches click listeners and runs afterViews and init.
 * Methods meant for the UI thread are reposted to a main-looper Handler, vcBtnDelay with a
 * one-second delay, while getVCode, submit and the progress-wheel calls run on BackgroundExecutor.
 * IntentBuilder_ starts the screen from a Context or either kind of Fragment.
 */
package net.cyleria.activity.login;

import android.app.Fragment;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import net.cyleria.HoauAppApplication_;
import net.cyleria.R;
import net.cyleria.model.RegisterVo;
import net.cyleria.model.ValidateCodeVo;
import net.cyleria.service.ILoginService_;
import net.cyleria.service.RegisterService_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RegisterActivity_
    extends RegisterActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Collects this activity's view listener; it is made current only while init_ runs, so the
     * registration lands here and not in another screen's notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so posts from background tasks run on the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: this notifier is installed before init_ registers the listener, the
        // previous one is restored after super.onCreate, and setContentView comes last so services
        // and colours exist before onViewChanged calls afterViews.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_register);
    }

    /**
     * Fills every injected field that needs no views: colours, the application instance, the two
     * REST clients, plus the no-title feature, which must be requested before setContentView.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = this.getResources();
        backGroundColor = resources_.getColor(R.color.background);
        hoaured = resources_.getColor(R.color.hoau_red);
        hoaublue = resources_.getColor(R.color.font_color_blue);
        application = HoauAppApplication_.getInstance();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        iLoginService = new ILoginService_(this);
        registerService = new RegisterService_(this);
    }

    /**
     * Each setContentView variant notifies after the layout is set, so replacing the layout
     * rebinds all view fields and listeners and reruns afterViews and init.
     */
    @Override
    public void setContentView(int layoutResID) {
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
     * Entry points for starting this screen; the Fragment forms let a result come back to that
     * fragment.
     */
    public static RegisterActivity_.IntentBuilder_ intent(Context context) {
        return new RegisterActivity_.IntentBuilder_(context);
    }

    public static RegisterActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new RegisterActivity_.IntentBuilder_(fragment);
    }

    public static RegisterActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new RegisterActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * findViewById may return null when the layout lacks an id, so listeners go only on views
     * found. The agreement checkbox goes to onClickAgree; the other three views share viewClick,
     * which switches on the view id.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        rightImage2 = ((ImageView) hasViews.findViewById(R.id.head_right_img2));
        rightText = ((TextView) hasViews.findViewById(R.id.head_right));
        rightImage1 = ((ImageView) hasViews.findViewById(R.id.head_right_img1));
        title = ((TextView) hasViews.findViewById(R.id.head_title));
        backImage = ((ImageView) hasViews.findViewById(R.id.head_left));
        vcbtn = ((Button) hasViews.findViewById(R.id.register_btn_verificationcode_id));
        agreeck = ((ImageView) hasViews.findViewById(R.id.register_checkbox_agree_id));
        registerbtn = ((Button) hasViews.findViewById(R.id.register_btn_register_id));
        passwdview = ((EditText) hasViews.findViewById(R.id.register_edittext_passwd));
        mobilephone = ((EditText) hasViews.findViewById(R.id.register_edittext_mobilephone));
        promptTextView = ((TextView) hasViews.findViewById(R.id.register_textview_agreement_id));
        verificationcode = ((EditText) hasViews.findViewById(R.id.register_edittext_verificationcode));
        if (promptTextView!= null) {
            promptTextView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RegisterActivity_.this.viewClick(view);
                }

            });
        }
        if (registerbtn!= null) {
            registerbtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RegisterActivity_.this.viewClick(view);
                }

            });
        }
        if (vcbtn!= null) {
            vcbtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RegisterActivity_.this.viewClick(view);
                }

            });
        }
        if (agreeck!= null) {
            agreeck.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RegisterActivity_.this.onClickAgree();
                }

            });
        }
        // Runs only after every view field above is set, so afterViews and init can use them.
        afterViews();
        init();
    }

    /**
     * The UI methods from here on may be called from background tasks; posting to handler_ runs
     * the base implementation on the main thread in call order, and the caller returns at once
     * without waiting.
     */
    @Override
    public void enabledView(final View view) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                RegisterActivity_.super.enabledView(view);
            }

        });
    }

    @Override
    public void showToast(final Exception exception) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                RegisterActivity_.super.showToast(exception);
            }

        });
    }

    @Override
    public void hideNetLoadingDialog() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                RegisterActivity_.super.hideNetLoadingDialog();
            }

        });
    }

    /**
     * getVCode and submit call showToast from background threads, which is why it is posted rather
     * than run directly.
     */
    @Override
    public void showToast(final String msg) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                RegisterActivity_.super.showToast(msg);
            }

        });
    }

    @Override
    public void disabledView(final View view) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                RegisterActivity_.super.disabledView(view);
            }

        });
    }

    @Override
    public void longToast(final String msg) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                RegisterActivity_.super.longToast(msg);
            }

        });
    }

    /**
     * Posted, not run, so in getVCode and submit the dialog appears on a later main-loop pass
     * while the background task carries on.
     */
    @Override
    public void showNetLoadingDialog() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                RegisterActivity_.super.showNetLoadingDialog();
            }

        });
    }

    @Override
    public void showNetLoadingDialog(final boolean isno) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                RegisterActivity_.super.showNetLoadingDialog(isno);
            }

        });
    }

    /**
     * Waits 1000 ms before every pass, including the self-call inside the base vcBtnDelay, which
     * is what spaces the countdown one second per tick.
     */
    @Override
    public void vcBtnDelay() {
        handler_.postDelayed(new Runnable() {


            @Override
            public void run() {
                RegisterActivity_.super.vcBtnDelay();
            }

        }, 1000L);
    }

    @Override
    public void updateUI(final ValidateCodeVo result) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                RegisterActivity_.super.updateUI(result);
            }

        });
    }

    @Override
    public void registBtnEnabled(final boolean enabled) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                RegisterActivity_.super.registBtnEnabled(enabled);
            }

        });
    }

    /**
     * Runs on BackgroundExecutor instead of the main thread; the Task arguments are an empty id,
     * zero delay and empty serial, so the task is neither delayed nor tied to other tasks.
     */
    @Override
    public void progressWheelStopSpin() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    RegisterActivity_.super.progressWheelStopSpin();
                } catch (Throwable e) {
                    // Anything thrown is handed to the thread's default uncaught-exception handler
                    // rather than lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void progressWheelSpin() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    RegisterActivity_.super.progressWheelSpin();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * submit and getVCode handle Exception inside their own try blocks; only what escapes those
     * reaches the handler below.
     */
    @Override
    public void submit(final RegisterVo registerVo) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    RegisterActivity_.super.submit(registerVo);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void getVCode(final String mobile) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    RegisterActivity_.super.getVCode(mobile);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Builds the Intent for RegisterActivity_; the Fragment constructors take the context from
     * fragment.getActivity(), so the fragment must be attached.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<RegisterActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, RegisterActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), RegisterActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), RegisterActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Starts through the support fragment first, then the platform fragment, then the Context,
         * so onActivityResult reaches whichever fragment created the builder.
         */
        @Override
        public void startForResult(int requestCode) {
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
