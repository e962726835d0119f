/*
 * Builds the order-detail screen on top of SendDetailed. It fills the base class's resource
 * fields, application reference and order extra, binds its views, and moves some base methods onto
 * other threads. During onCreate, init_ loads strings, colors and the SendMeOrderVO extra, and
 * registers this object for view callbacks; setting the content view then fires onViewChanged,
 * which binds the views, attaches two click handlers and finally calls the base init(). Toasts,
 * loading dialogs, view enabling and handleBack are posted to the main thread, while
 * progressWheelSpin, progressWheelStopSpin and openEvaluation run on BackgroundExecutor.
 * IntentBuilder_ creates the intent that opens this screen, carrying the order under
 * ORDER_VO_EXTRA.
 */
package net.cyleria.activity.sendme;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.cyleria.HoauAppApplication_;
import net.cyleria.R;
import net.cyleria.model.ResBaseVo;
import net.cyleria.model.SendMeOrderVO;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SendDetailed_
    extends SendDetailed
    implements HasViews, OnViewChangedListener
{

    /**
     * Key for the order extra: IntentBuilder_.orderVo writes it and injectExtras_ reads it back
     * with getSerializable, so both sides must use this same string.
     */
    public final static String ORDER_VO_EXTRA = "sendMeOrder";
    /**
     * Holds the listeners registered in init_ and calls them each time a content view is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so the overridden UI methods below can be called from a background
     * task and still run their base code on the main thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier the current one so that registerOnViewChangedListener in init_ lands
        // here. init_ runs before super.onCreate, so the resource fields and orderVo are already
        // set when the base onCreate runs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the earlier notifier, so listeners registered later by other components are not
        // added to this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after super.onCreate is what triggers onViewChanged, so views are
        // bound, and init() is called, only from this point on.
        setContentView(R.layout.activity_send_detailed);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = this.getResources();
        this.editStr = resources_.getString(R.string.historyorder_ordermanager_edit);
        this.titleStr = resources_.getString(R.string.title_activity_send_detailed);
        this.alert = resources_.getString(R.string.historyorder_ordermanager_cancel_ok);
        this.backGroundColor = resources_.getColor(R.color.background);
        this.gray = resources_.getColor(R.color.hoau_gray);
        this.red = resources_.getColor(R.color.hoau_red);
        this.application = HoauAppApplication_.getInstance();
        injectExtras_();
    }

    /**
     * Each setContentView overload notifies after the view is in place, so the fields are bound
     * whichever form the base class calls.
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
     * Entry point for opening this screen from any Context; chain orderVo(...) before start().
     */
    public static SendDetailed_.IntentBuilder_ intent(Context context) {
        return new SendDetailed_.IntentBuilder_(context);
    }

    public static SendDetailed_.IntentBuilder_ intent(Fragment fragment) {
        return new SendDetailed_.IntentBuilder_(fragment);
    }

    public static SendDetailed_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new SendDetailed_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null for an id that is not in the layout, which leaves that field
        // null; only the two buttons below are checked before use.
        title = ((TextView) hasViews.findViewById(R.id.head_title));
        backImage = ((ImageView) hasViews.findViewById(R.id.head_left));
        rightImage1 = ((ImageView) hasViews.findViewById(R.id.head_right_img1));
        rightText = ((TextView) hasViews.findViewById(R.id.head_right));
        rightImage2 = ((ImageView) hasViews.findViewById(R.id.head_right_img2));
        cargoPiece = ((TextView) hasViews.findViewById(R.id.orderquery_order_piece));
        cargoWeight = ((TextView) hasViews.findViewById(R.id.orderquery_order_weight));
        shipperMobile = ((TextView) hasViews.findViewById(R.id.orderquery_shipper_mobile));
        shipperAddress = ((TextView) hasViews.findViewById(R.id.orderquery_shipper_address));
        orderDeleteText = ((TextView) hasViews.findViewById(R.id.order_delete_text));
        fkfs = ((TextView) hasViews.findViewById(R.id.sendme_ordermanager_fkfs));
        cargoVolume = ((TextView) hasViews.findViewById(R.id.orderquery_order_volume));
        consigneeMobile = ((TextView) hasViews.findViewById(R.id.orderquery_consignee_mobile));
        cargoName = ((TextView) hasViews.findViewById(R.id.orderquery_order_cargo_name));
        ytyd = ((TextView) hasViews.findViewById(R.id.sendme_ordermanager_ytyd));
        zfy = ((TextView) hasViews.findViewById(R.id.sendme_ordermanager_zfy));
        shipperName = ((TextView) hasViews.findViewById(R.id.orderquery_shipper_name));
        shfs = ((TextView) hasViews.findViewById(R.id.sendme_ordermanager_shfs));
        orderDeleteImage = ((ImageView) hasViews.findViewById(R.id.order_delete_image));
        dshk = ((TextView) hasViews.findViewById(R.id.sendme_ordermanager_dshk));
        yslx = ((TextView) hasViews.findViewById(R.id.sendme_ordermanager_yslx));
        consigneeAddress = ((TextView) hasViews.findViewById(R.id.orderquery_consignee_address));
        btn_orderagain = ((LinearLayout) hasViews.findViewById(R.id.orderquery_btn_orderagain));
        consigneeName = ((TextView) hasViews.findViewById(R.id.orderquery_consignee_name));
        // The view with id orderquery_btn_cancled is stored in btn_evaluate, and a tap on it calls
        // clickEvaluate.
        btn_evaluate = ((LinearLayout) hasViews.findViewById(R.id.orderquery_btn_cancled));
        if (btn_evaluate!= null) {
            btn_evaluate.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    clickEvaluate();
                }

            }
            );
        }
        if (btn_orderagain!= null) {
            btn_orderagain.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    clickOrderAgain();
                }

            }
            );
        }
        // Called last so that the base init() sees every field bound above.
        init();
    }

    private void injectExtras_() {
        // With no extras, or no ORDER_VO_EXTRA key, orderVo keeps whatever value it already had.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(ORDER_VO_EXTRA)) {
                orderVo = ((SendMeOrderVO) extras_.getSerializable(ORDER_VO_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extra so orderVo follows a replacement intent; the views are not rebound
        // and init() is not rerun here.
        injectExtras_();
    }

    @Override
    public void showNetLoadingDialog() {
        // Posts the work and returns at once; the base dialog is shown later on the main thread,
        // in the order the tasks were posted.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                SendDetailed_.super.showNetLoadingDialog();
            }

        }
        );
    }

    @Override
    public void showToast(final Exception e) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                SendDetailed_.super.showToast(e);
            }

        }
        );
    }

    @Override
    public void disabledView(final View v) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                SendDetailed_.super.disabledView(v);
            }

        }
        );
    }

    @Override
    public void showToast(final String msg) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                SendDetailed_.super.showToast(msg);
            }

        }
        );
    }

    @Override
    public void longToast(final String str) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                SendDetailed_.super.longToast(str);
            }

        }
        );
    }

    @Override
    public void enabledView(final View v) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                SendDetailed_.super.enabledView(v);
            }

        }
        );
    }

    @Override
    public void showNetLoadingDialog(final boolean isno) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                SendDetailed_.super.showNetLoadingDialog(isno);
            }

        }
        );
    }

    @Override
    public void hideNetLoadingDialog() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                SendDetailed_.super.hideNetLoadingDialog();
            }

        }
        );
    }

    /**
     * The reply object is handed to the base handler on the main thread, so that handler can
     * update views even when this is called from a background task.
     */
    @Override
    public void handleBack(final ResBaseVo value) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                SendDetailed_.super.handleBack(value);
            }

        }
        );
    }

    @Override
    public void progressWheelSpin() {
        // Queued on BackgroundExecutor with zero delay, so the base spin method runs off the main
        // thread and this call returns immediately.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SendDetailed_.super.progressWheelSpin();
                } catch (Throwable e) {
                    // Any Throwable from the base method is passed to the default
                    // uncaught-exception handler, together with the worker thread, instead of
                    // escaping the task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void progressWheelStopSpin() {
        // Uses the same background dispatch and error handling as progressWheelSpin.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SendDetailed_.super.progressWheelStopSpin();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void openEvaluation() {
        // The base openEvaluation runs off the main thread; it reports results through the posted
        // methods above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SendDetailed_.super.openEvaluation();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Wraps an intent aimed at SendDetailed_ and remembers which fragment, if any, should receive
     * the result.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<SendDetailed_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SendDetailed_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity supplies the context for the intent; the fragment is kept so
            // that startForResult can route the result back to it.
            super(fragment.getActivity(), SendDetailed_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), SendDetailed_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // A support fragment takes precedence, then a platform fragment; only a builder made
            // from a plain Context starts for a result through the base builder.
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

        public SendDetailed_.IntentBuilder_ orderVo(SendMeOrderVO orderVo) {
            // The SendMeOrderVO is put in as a Serializable extra, which injectExtras_ casts back
            // on the receiving side.
            return super.extra(ORDER_VO_EXTRA, orderVo);
        }

    }

}
