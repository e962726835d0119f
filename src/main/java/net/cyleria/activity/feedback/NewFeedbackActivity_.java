/*
 * Wraps the feedback form activity so that resources, the application and the feedback service are
 * filled in before the parent's onCreate runs, and view fields and listeners are bound once the
 * layout is set. The path runs from onCreate through init_ to setContentView, which fires the
 * notifier and so calls onViewChanged, and that ends by calling afterViews. Every UI helper the
 * parent declares is re-routed through a main-looper Handler, while progressWheel calls and
 * submitMsg go to BackgroundExecutor. IntentBuilder_ starts the activity from a Context, a
 * framework Fragment or a support Fragment.
 */
package net.cyleria.activity.feedback;

import android.app.Fragment;
import android.content.Context;
import android.content.res.Resources;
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
import net.cyleria.model.NewFeedbackVo;
import net.cyleria.service.NewFeedBackService_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewFeedbackActivity_
    extends NewFeedbackActivity
    implements HasViews, OnViewChangedListener
{


    /**
     * Holds the listeners registered while this instance's init_ runs; it is fired on each
     * setContentView so views are looked up again after every content change.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so every Runnable posted here runs on the UI thread whatever
     * thread called the wrapper.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the current one, so the registerOnViewChangedListener
        // call in init_ attaches this activity to it; the previous notifier is restored right
        // after super.onCreate so later registrations elsewhere do not land on this instance.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here, after super.onCreate, triggers onViewChanged, so view fields
        // and afterViews are only ready from this point on.
        setContentView(R.layout.activity_new_feedback);
    }

    /**
     * Fills the resource strings, background colour, application and service fields before
     * super.onCreate, so they are already set when the parent's onCreate runs.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = this.getResources();
        complaint = resources_.getString(R.string.newfeedback_dialog_theme_complaint);
        consult = resources_.getString(R.string.newfeedback_dialog_theme_consult);
        suggest = resources_.getString(R.string.newfeedback_dialog_theme_suggest);
        backGroundColor = resources_.getColor(R.color.background);
        application = HoauAppApplication_.getInstance();
        // A new service instance is built for each activity, with this activity as its context.
        fbservice = new NewFeedBackService_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The notifier fires only after the parent has inflated the layout, so findViewById in
        // onViewChanged can see the new views.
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
     * Entry point for starting this screen, as in NewFeedbackActivity_.intent(this).start() in the
     * list screen.
     */
    public static NewFeedbackActivity_ .IntentBuilder_ intent(Context context) {
        return new NewFeedbackActivity_ .IntentBuilder_(context);
    }

    public static NewFeedbackActivity_ .IntentBuilder_ intent(android.app.Fragment fragment) {
        return new NewFeedbackActivity_ .IntentBuilder_(fragment);
    }

    public static NewFeedbackActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new NewFeedbackActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id missing from the layout makes findViewById return null, and the matching field
        // stays null.
        rightImage2 = ((ImageView) hasViews.findViewById(R.id.head_right_img2));
        backImage = ((ImageView) hasViews.findViewById(R.id.head_left));
        title = ((TextView) hasViews.findViewById(R.id.head_title));
        rightImage1 = ((ImageView) hasViews.findViewById(R.id.head_right_img1));
        rightText = ((TextView) hasViews.findViewById(R.id.head_right));
        feedBackType = ((TextView) hasViews.findViewById(R.id.newfeedback_edit_feedbacktype_id));
        submitbut = ((Button) hasViews.findViewById(R.id.newfeedback_add_submit_but_id));
        feedbackuser = ((EditText) hasViews.findViewById(R.id.newfeedback_edit_username_id));
        userphone = ((EditText) hasViews.findViewById(R.id.newfeedback_edit_phone_id));
        feedbackmsg = ((EditText) hasViews.findViewById(R.id.newfeedback_msg_edit_id));
        // feedbackphone and userphone point to the same EditText, as do username and feedbackuser
        // below, so text read through either name is the same.
        feedbackphone = userphone;
        waybill = ((EditText) hasViews.findViewById(R.id.newfeedback_add_edit_waybill_id));
        theme = ((EditText) hasViews.findViewById(R.id.newfeedback_edit_theme_id));
        username = feedbackuser;
        {
            View view = hasViews.findViewById(R.id.newfeedback_edit_feedbacktype_id);
            // A listener is attached only when the view exists, so a layout without this id is
            // skipped rather than failing.
            if (view!= null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        NewFeedbackActivity_.this.feedbackType(view);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.newfeedback_add_submit_but_id);
            if (view!= null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        NewFeedbackActivity_.this.feedbackType(view);
                    }

                }
                );
            }
        }
        {
            // The same focus handler serves all five text fields; the view argument tells it which
            // field changed focus.
            View view = hasViews.findViewById(R.id.newfeedback_edit_phone_id);
            if (view!= null) {
                view.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {


                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        NewFeedbackActivity_.this.focusChangedOnSomeTextViews(view, hasFocus);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.newfeedback_edit_username_id);
            if (view!= null) {
                view.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {


                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        NewFeedbackActivity_.this.focusChangedOnSomeTextViews(view, hasFocus);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.newfeedback_edit_theme_id);
            if (view!= null) {
                view.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {


                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        NewFeedbackActivity_.this.focusChangedOnSomeTextViews(view, hasFocus);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.newfeedback_add_edit_waybill_id);
            if (view!= null) {
                view.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {


                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        NewFeedbackActivity_.this.focusChangedOnSomeTextViews(view, hasFocus);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.newfeedback_msg_edit_id);
            if (view!= null) {
                view.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {


                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        NewFeedbackActivity_.this.focusChangedOnSomeTextViews(view, hasFocus);
                    }

                }
                );
            }
        }
        // Runs last so that afterViews sees every view field and listener already set.
        afterViews();
    }

    /**
     * Posting to the handler makes the call asynchronous even from the UI thread: the parent
     * method runs later, in the order the posts were made.
     */
    @Override
    public void showNetLoadingDialog(final boolean isno) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                // Calling through NewFeedbackActivity_.super reaches the parent's body; a plain
                // call would reach this override again and post forever.
                NewFeedbackActivity_.super.showNetLoadingDialog(isno);
            }

        }
        );
    }

    @Override
    public void showToast(final Exception exception) {
        handler_ .post(new Runnable() {


            @Override
            public void run() {
                NewFeedbackActivity_.super.showToast(exception);
            }

        }
        );
    }

    @Override
    public void enabledView(final View view) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                NewFeedbackActivity_.super.enabledView(view);
            }

        }
        );
    }

    @Override
    public void showToast(final String msg) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                NewFeedbackActivity_.super.showToast(msg);
            }

        }
        );
    }

    @Override
    public void disabledView(final View view) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                NewFeedbackActivity_.super.disabledView(view);
            }

        }
        );
    }

    @Override
    public void hideNetLoadingDialog() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                NewFeedbackActivity_.super.hideNetLoadingDialog();
            }

        }
        );
    }

    @Override
    public void showNetLoadingDialog() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                NewFeedbackActivity_.super.showNetLoadingDialog();
            }

        }
        );
    }

    @Override
    public void longToast(final String msg) {
        handler_ .post(new Runnable() {


            @Override
            public void run() {
                NewFeedbackActivity_.super.longToast(msg);
            }

        }
        );
    }

    /**
     * Runs the parent's method on BackgroundExecutor instead of the calling thread, so the caller
     * does not wait for it.
     */
    @Override
    public void progressWheelStopSpin() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    NewFeedbackActivity_.super.progressWheelStopSpin();
                } catch (Throwable e) {
                    // Any Throwable is handed to the default uncaught exception handler, so a
                    // failure in the task is reported the same way as a crash instead of ending
                    // silently inside the executor.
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
                    NewFeedbackActivity_.super.progressWheelSpin();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * The parent's submitMsg runs off the UI thread; UI updates it makes through the helpers above
     * are posted back to the main looper by their overrides.
     */
    @Override
    public void submitMsg(final NewFeedbackVo newvo) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    NewFeedbackActivity_.super.submitMsg(newvo);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds the launch Intent and remembers which kind of fragment, if any, asked for it, so
     * results go back to that fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<NewFeedbackActivity_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, NewFeedbackActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's host activity as the context, so the fragment must be attached
            // when the builder is made.
            super(fragment.getActivity(), NewFeedbackActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), NewFeedbackActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * The support fragment is tried first, then the framework fragment, then the context;
         * starting through a fragment delivers the result to that fragment's onActivityResult.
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
