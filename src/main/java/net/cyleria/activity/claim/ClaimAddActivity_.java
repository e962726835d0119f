/*
 * Wraps the claim-entry screen with injected dependencies, intent extras, view binding and thread
 * dispatch, leaving the screen logic to ClaimAddActivity. onCreate makes its own notifier current,
 * runs init_ to fill resources, services, the ClaimCache singleton and the extras, calls the base
 * onCreate, then restores the previous notifier and sets the layout. Setting the layout fires
 * onViewChanged, which binds views, attaches click handlers and calls afterViews. UI-facing
 * overrides are posted to the main looper. Several data calls run on BackgroundExecutor, and
 * queryClaimInfo shares the "claimCache" serial queue with the ClaimCache loads. IntentBuilder_
 * builds the launching Intent with the same three extra keys.
 */
package net.cyleria.activity.claim;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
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
import net.cyleria.service.ClaimService_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClaimAddActivity_
    extends ClaimAddActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * These keys are read by injectExtras_ and written by IntentBuilder_. Callers that use the
     * generic extra(...) with literal strings must use the same spellings.
     */
    public final static String IS_UPDATE_EXTRA = "isUpdate";
    public final static String CLAIM_NO_EXTRA = "claimNo";
    public final static String READ_ONLY_EXTRA = "readOnly";
    /**
     * This notifier belongs to this instance and is filled by init_ while it is the current
     * notifier. It is fired by every setContentView overload.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so posted runnables run on the UI thread in the order they were
     * posted, whatever thread posted them.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the base onCreate already sees the services, the cache
        // and the extras.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Sets the layout after injection. The notify that follows binds views and calls
        // afterViews, so afterViews sees both the views and the extras.
        setContentView(R.layout.activity_claim_add);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        backGroundColor = getResources().getColor(R.color.background);
        application = HoauAppApplication_.getInstance();
        claimService = new ClaimService_(this);
        claimCache = ClaimCache_.getInstance_(this);
        injectExtras_();
    }

    /**
     * Each overload notifies after the layout is set. Binding therefore happens whichever overload
     * is used, and a second call binds again and runs afterViews again.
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
     * Binds every field by id, and findViewById yields null for an id the layout lacks. Click
     * listeners are attached only when their view exists. afterViews runs last, once fields and
     * listeners are in place.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        rightImage1 = ((ImageView) hasViews.findViewById(R.id.head_right_img1));
        rightText = ((TextView) hasViews.findViewById(R.id.head_right));
        backImage = ((ImageView) hasViews.findViewById(R.id.head_left));
        title = ((TextView) hasViews.findViewById(R.id.head_title));
        rightImage2 = ((ImageView) hasViews.findViewById(R.id.head_right_img2));
        mBanknumber = ((EditText) hasViews.findViewById(R.id.et_banknumber));
        mAccount = ((EditText) hasViews.findViewById(R.id.et_account));
        claimReason = ((EditText) hasViews.findViewById(R.id.claim_reason));
        mOpeningbank = ((TextView) hasViews.findViewById(R.id.et_openingbank));
        claimCity = ((EditText) hasViews.findViewById(R.id.claim_city));
        applyMoney = ((EditText) hasViews.findViewById(R.id.apply_money));
        claimApplicant = ((EditText) hasViews.findViewById(R.id.claim_applicant));
        exceptionPiece = ((EditText) hasViews.findViewById(R.id.exception_piece));
        nextStepBtn = ((Button) hasViews.findViewById(R.id.next_step));
        contactPhone = ((EditText) hasViews.findViewById(R.id.contact_phone));
        waybillPhone = ((EditText) hasViews.findViewById(R.id.waybill_phone));
        contactName = ((EditText) hasViews.findViewById(R.id.contact_name));
        mDistrict = ((TextView) hasViews.findViewById(R.id.tv_district));
        waybillNo = ((EditText) hasViews.findViewById(R.id.waybill_no));
        cargoName = ((TextView) hasViews.findViewById(R.id.cargo_name));
        accidentType = ((TextView) hasViews.findViewById(R.id.accident_type));
        if (mDistrict != null) {
            mDistrict.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ClaimAddActivity_.this.selectDistrict();
                }

            }
            );
        }
        if (nextStepBtn!= null) {
            nextStepBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ClaimAddActivity_.this.nextStep();
                }

            }
            );
        }
        if (mOpeningbank!= null) {
            mOpeningbank.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ClaimAddActivity_.this.selectOpeningbank();
                }

            }
            );
        }
        {
            // The two row layouts are not kept as fields. They exist here only to receive a click
            // listener.
            View view = hasViews.findViewById(R.id.claim_cargoname_layout);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ClaimAddActivity_.this.selectCargoName();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.claim_accident_type_layout);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ClaimAddActivity_.this.selectAccidentType();
                    }

                }
                );
            }
        }
        afterViews();
    }

    /**
     * Only keys present in the bundle overwrite fields. A missing key keeps the current value, and
     * a null bundle changes nothing. For example, an intent carrying only claimNo leaves isUpdate
     * and readOnly as they were.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if ((extras_.containsKey(IS_UPDATE_EXTRA))) {
                isUpdate = extras_.getBoolean(IS_UPDATE_EXTRA);
            }
            if ((extras_.containsKey(CLAIM_NO_EXTRA))) {
                claimNo = extras_.getString(CLAIM_NO_EXTRA);
            }
            if ((extras_.containsKey(READ_ONLY_EXTRA))) {
                readOnly = extras_.getBoolean(READ_ONLY_EXTRA);
            }
        }
    }

    /**
     * Re-injects extras so the new intent's values replace the old ones. Views and afterViews are
     * not run again here.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Routes results by request code: 1 goes to setCargoNameText, 2 to setAccidentTypeText, 3 to
     * close and 4 to setDistrict. Any other code is ignored after super. resultCode is passed on
     * untouched, so each handler decides what a cancel means.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case  1:
                setCargoNameText(resultCode, data);
                break;
            case  2:
                setAccidentTypeText(resultCode, data);
                break;
            case  3:
                close(resultCode, data);
                break;
            case  4:
                setDistrict(resultCode, data);
                break;
            default:
                break;
        }
    }

    /**
     * Posts to the main handler and returns at once, so this can be called from a background task.
     * The toast appears once the UI thread reaches it.
     */
    @Override
    public void longToast(final String msg) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ClaimAddActivity_.super.longToast(msg);
            }

        }
        );
    }

    @Override
    public void hideNetLoadingDialog() {
        // Shares the handler with showNetLoadingDialog. A show followed by a hide from the same
        // thread therefore runs in that order on the UI thread.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ClaimAddActivity_.super.hideNetLoadingDialog();
            }

        }
        );
    }

    @Override
    public void showNetLoadingDialog() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ClaimAddActivity_.super.showNetLoadingDialog();
            }

        }
        );
    }

    @Override
    public void showToast(final Exception exception) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ClaimAddActivity_.super.showToast(exception);
            }

        }
        );
    }

    @Override
    public void enabledView(final View view) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ClaimAddActivity_.super.enabledView(view);
            }

        }
        );
    }

    @Override
    public void showToast(final String msg) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ClaimAddActivity_.super.showToast(msg);
            }

        }
        );
    }

    @Override
    public void showNetLoadingDialog(final boolean isno) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ClaimAddActivity_.super.showNetLoadingDialog(isno);
            }

        }
        );
    }

    @Override
    public void disabledView(final View view) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ClaimAddActivity_.super.disabledView(view);
            }

        }
        );
    }

    /**
     * Runs the base method on the UI thread, so it can be called from background work such as
     * queryClaimInfo.
     */
    @Override
    public void setClaimInfo() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ClaimAddActivity_.super.setClaimInfo();
            }

        }
        );
    }

    /**
     * The empty serial means this task is not queued behind others and may run alongside them. The
     * zero delay starts it as soon as the executor allows.
     */
    @Override
    public void progressWheelSpin() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ClaimAddActivity_.super.progressWheelSpin();
                } catch (Throwable e) {
                    // A failure in the task is handed to the thread's default uncaught-exception
                    // handler instead of being dropped silently.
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
                    ClaimAddActivity_.super.progressWheelStopSpin();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Uses serial "claimCache", the same queue as ClaimCache's initCargoNames and
     * initAccidentTypes. Any lookup load already queued therefore finishes before the claim is
     * queried.
     */
    @Override
    public void queryClaimInfo() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "claimCache") {


            @Override
            public void execute() {
                try {
                    ClaimAddActivity_.super.queryClaimInfo();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Runs off the UI thread with no serial queue, so it may overlap other background tasks.
     */
    @Override
    public void checkWaybillMobile() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ClaimAddActivity_.super.checkWaybillMobile();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Remembers which kind of fragment, if any, launched the builder, so startForResult can
     * deliver the result back to that fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ClaimAddActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity is the Context for the Intent. The fragment itself is kept
            // only for startForResult.
            super(fragment.getActivity(), ClaimAddActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ClaimAddActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Checks the support fragment first, then the framework fragment, then falls back to the
         * builder's Context. The result then reaches the onActivityResult of whoever started the
         * activity.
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

        /**
         * Returns the builder, so extras can be chained, for example
         * isUpdate(true).claimNo(no).start().
         */
        public ClaimAddActivity_.IntentBuilder_ isUpdate(boolean isUpdate) {
            return super.extra(IS_UPDATE_EXTRA, isUpdate);
        }

        public ClaimAddActivity_.IntentBuilder_ claimNo(String claimNo) {
            return super.extra(CLAIM_NO_EXTRA, claimNo);
        }

        public ClaimAddActivity_.IntentBuilder_ readOnly(boolean readOnly) {
            return super.extra(READ_ONLY_EXTRA, readOnly);
        }

    }

}
