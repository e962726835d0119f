/*
 * Runs the claim-attachment screen on top of ClaimAddAccessoryActivity. During onCreate it reads
 * the launch extras into fields. Setting the layout then binds the header and image views,
 * attaches click handlers that forward to submitBtnOnClick or addImage, and calls afterViews.
 * Image-pick results come back through onActivityResult and are dispatched by request codes 1 to 6
 * to one handler per attachment. Toast, dialog, enable/disable and background helpers are reposted
 * to the main looper, while the progress wheel, URL image loading and claim submission run on
 * BackgroundExecutor.
 */
package net.cyleria.activity.claim;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import net.cyleria.HoauAppApplication_;
import net.cyleria.R;
import net.cyleria.model.ClaimInfoVo;
import net.cyleria.service.ClaimService_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClaimAddAccessoryActivity_
        extends ClaimAddAccessoryActivity
        implements HasViews, OnViewChangedListener
{

    /**
     * These keys are shared by the IntentBuilder_ setters and injectExtras_. Renaming a key on
     * only one side means the value is never read.
     */
    public static final String READ_ONLY_EXTRA = "readOnly";
    public static final String IS_UPDATE_EXTRA = "isUpdate";
    public static final String CLAIM_INFO_VO_EXTRA = "claimInfoVo";
    /**
     * Holds the listener registered in init_ and calls its onViewChanged each time a content view
     * is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so posted runnables run on the UI thread whatever thread called
     * the helper.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier current, so registerOnViewChangedListener in init_
        // attaches to it. The previous notifier is restored once super.onCreate returns, leaving
        // any other instance's notifier as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the service, application, colour and extras fields are
        // set before any superclass code sees them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Goes through the override below, which fires onViewChanged and then afterViews.
        // afterViews therefore always runs after every field from init_ has been assigned.
        setContentView(R.layout.activity_claim_add_accessory);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The colour is resolved once, at creation, and kept as a packed int.
        backGroundColor = getResources().getColor(R.color.background);
        application = HoauAppApplication_.getInstance();
        // The service is built with this activity as its context.
        claimService = new ClaimService_(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // All three setContentView variants notify. Calling any of them again re-binds the view
        // fields, re-attaches listeners and runs afterViews a second time.
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry points for launching this screen. The fragment overloads make startForResult return
     * the result to that fragment instead of to its activity.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    /**
     * findViewById returns null when the layout lacks an id. Each listener is attached only when
     * its view was found, so any of these fields may stay null.
     */
    public void onViewChanged(HasViews hasViews) {
        rightText = ((TextView) hasViews.findViewById(R.id.head_right));
        rightImage2 = ((ImageView) hasViews.findViewById(R.id.head_right_img2));
        title = ((TextView) hasViews.findViewById(R.id.head_title));
        rightImage1 = ((ImageView) hasViews.findViewById(R.id.head_right_img1));
        backImage = ((ImageView) hasViews.findViewById(R.id.head_left));
        arrivalSign = ((ImageView) hasViews.findViewById(R.id.add_arrival_sign));
        submitBtn = ((Button) hasViews.findViewById(R.id.claim_submit));
        mCargodamage = ((ImageView) hasViews.findViewById(R.id.add_cargo_damage));
        mAuthorization = ((ImageView) hasViews.findViewById(R.id.add_authorization));
        identityCard = ((ImageView) hasViews.findViewById(R.id.add_identity_card));
        bankCard = ((ImageView) hasViews.findViewById(R.id.add_bank_card));
        cargoValue = ((ImageView) hasViews.findViewById(R.id.add_cargo_value));
        if (submitBtn != null) {
            submitBtn.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    ClaimAddAccessoryActivity_.this.submitBtnOnClick();
                }

            });
        }
        if (identityCard != null) {
            // The six image views all call addImage with the tapped view, so that argument is the
            // only thing that tells the taps apart.
            identityCard.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    ClaimAddAccessoryActivity_.this.addImage(view);
                }

            });
        }
        if (bankCard != null) {
            bankCard.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    ClaimAddAccessoryActivity_.this.addImage(view);
                }

            });
        }
        if (arrivalSign != null) {
            arrivalSign.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    ClaimAddAccessoryActivity_.this.addImage(view);
                }

            });
        }
        if (cargoValue != null) {
            cargoValue.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    ClaimAddAccessoryActivity_.this.addImage(view);
                }

            });
        }
        if (mAuthorization != null) {
            mAuthorization.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    ClaimAddAccessoryActivity_.this.addImage(view);
                }

            });
        }
        if (mCargodamage != null) {
            mCargodamage.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    ClaimAddAccessoryActivity_.this.addImage(view);
                }

            });
        }
        // Called last, after every lookup and listener above, so afterViews can rely on the bound
        // fields.
        afterViews();
    }

    /**
     * A key overwrites its field only when present. Absent keys, or a null extras bundle, leave
     * the field at its current value. The keys are the constants above, which the IntentBuilder_
     * setters use too.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(CLAIM_INFO_VO_EXTRA)) {
                // The cast is unchecked. A non-ClaimInfoVo value stored under this key throws
                // ClassCastException here, during onCreate.
                claimInfoVo = ((ClaimInfoVo) extras_.getSerializable(CLAIM_INFO_VO_EXTRA));
            }
            if (extras_.containsKey(IS_UPDATE_EXTRA)) {
                isUpdate = extras_.getBoolean(IS_UPDATE_EXTRA);
            }
            if (extras_.containsKey(READ_ONLY_EXTRA)) {
                readOnly = extras_.getBoolean(READ_ONLY_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras so the fields follow the replacement intent, not only the intent
        // that launched the activity.
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass handles the result first. Codes 1 to 6 then map to one handler each; for
        // example, code 4 goes to onCargoValueResult. Any other code is handled only by the super
        // call.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                this.onIdentityCardResult(resultCode, data);
                break;
            case 2:
                this.onBankCardResult(resultCode, data);
                break;
            case 3:
                this.onArrivalSignResult(resultCode, data);
                break;
            case 4:
                this.onCargoValueResult(resultCode, data);
                break;
            case 5:
                this.onAuthorizationResult(resultCode, data);
                break;
            case 6:
                this.onCargoDamageResult(resultCode, data);
                break;
        }
    }

    @Override
    public void showToast(final Exception exception) {
        // Posting returns at once, even on the main thread, and the toast shows later. Runnables
        // posted to one Handler run in the order they were posted.
        handler_.post(new Runnable() {
            public void run() {
                ClaimAddAccessoryActivity_.super.showToast(exception);
            } });
    }

    @Override
    public void disabledView(final View view) {
        // The view is disabled asynchronously, so it may still accept a tap until the runnable
        // runs.
        handler_.post(new Runnable() {
            public void run() {
                ClaimAddAccessoryActivity_.super.disabledView(view);
            } });
    }

    @Override
    public void showNetLoadingDialog(final boolean isno) {
        // The flag is captured as final so the runnable sees the value passed at call time.
        handler_.post(new Runnable() {
            public void run() {
                ClaimAddAccessoryActivity_.super.showNetLoadingDialog(isno);
            } });
    }

    @Override
    public void showToast(final String msg) {
        handler_.post(new Runnable() {
            public void run() {
                ClaimAddAccessoryActivity_.super.showToast(msg);
            } });
    }

    @Override
    public void longToast(final String msg) {
        // Goes through the same main-thread post as showToast, so long and short toasts keep their
        // call order.
        handler_.post(new Runnable() {
            public void run() {
                ClaimAddAccessoryActivity_.super.longToast(msg);
            } });
    }

    @Override
    public void enabledView(final View view) {
        // Like disabledView, this takes effect only when the main looper reaches it.
        handler_.post(new Runnable() {
            public void run() {
                ClaimAddAccessoryActivity_.super.enabledView(view);
            } });
    }

    @Override
    public void showNetLoadingDialog() {
        handler_.post(new Runnable() {
            public void run() {
                ClaimAddAccessoryActivity_.super.showNetLoadingDialog();
            } });
    }

    @Override
    public void hideNetLoadingDialog() {
        // Posted after any earlier showNetLoadingDialog post, so a show followed by a hide on one
        // thread runs in that order.
        handler_.post(new Runnable() {
            public void run() {
                ClaimAddAccessoryActivity_.super.hideNetLoadingDialog();
            } });
    }

    @Override
    public void setBackground(final ImageView view, final Drawable drawable) {
        // Both the view and the drawable are applied on the main thread, so callers on background
        // threads can pass them safely.
        handler_.post(new Runnable() {
            public void run() {
                ClaimAddAccessoryActivity_.super.setBackground(view, drawable);
            } });
    }

    @Override
    public void progressWheelStopSpin() {
        // Runs the stop off the calling thread. Any Throwable is handed to the default uncaught
        // handler instead of being swallowed by the executor thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    ClaimAddAccessoryActivity_.super.progressWheelStopSpin();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void progressWheelSpin() {
        // Same background dispatch and error routing as progressWheelStopSpin. A stop and a spin
        // are not ordered with respect to each other.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    ClaimAddAccessoryActivity_.super.progressWheelSpin();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void setImageViewBackgroundFromUrl() {
        // Loads on a background thread. Any call it makes to setBackground, showToast or the other
        // posted helpers reaches the main-thread overrides above through normal virtual dispatch.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    ClaimAddAccessoryActivity_.super.setImageViewBackgroundFromUrl();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void submitClaim() {
        // Each call schedules its own background task, and errors go to the default uncaught
        // handler. UI feedback from inside submitClaim must use the posted helpers.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    ClaimAddAccessoryActivity_.super.submitClaim();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Fluent builder: chain claimInfoVo, isUpdate and readOnly, then start or startForResult.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_>
    {

        /**
         * At most one of these is set, by the constructor used. Both are null for the Context
         * constructor.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ClaimAddAccessoryActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity is the intent's context, so the fragment must be attached
            // when the builder is created.
            super(fragment.getActivity(), ClaimAddAccessoryActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ClaimAddAccessoryActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // The support fragment is checked first, then the platform fragment, then the context.
            // For example, a builder made from a support fragment with request code 7 calls that
            // fragment's startActivityForResult, so its onActivityResult gets the result.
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

        public IntentBuilder_ claimInfoVo(ClaimInfoVo claimInfoVo) {
            // Stored under the key injectExtras_ reads back with getSerializable.
            return super.extra(CLAIM_INFO_VO_EXTRA, claimInfoVo);
        }

        public IntentBuilder_ isUpdate(boolean isUpdate) {
            // Read by injectExtras_ with getBoolean only when this key is present, so leaving it
            // unset keeps the field's default.
            return super.extra(IS_UPDATE_EXTRA, isUpdate);
        }

        public IntentBuilder_ readOnly(boolean readOnly) {
            return super.extra(READ_ONLY_EXTRA, readOnly);
        }

    }

}
