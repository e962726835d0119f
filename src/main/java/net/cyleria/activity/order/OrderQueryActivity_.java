/*
 * Supplies the runtime wiring for OrderQueryActivity. In onCreate it loads string and color
 * resources, the application instance, an IOrderService_ and the "orderVo" extra before the
 * parent's onCreate runs, then sets the layout. Setting the layout fires onViewChanged, which
 * binds the views, attaches the two button click handlers and finally calls init(). The UI helper
 * overrides are re-posted to a main-looper handler, while progressWheelSpin, progressWheelStopSpin
 * and cancelOrder run on BackgroundExecutor. IntentBuilder_ builds the launching Intent and can
 * start it from a Context, a platform Fragment or a support Fragment.
 */
package net.cyleria.activity.order;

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
import net.cyleria.model.OrderVo;
import net.cyleria.model.ResBaseVo;
import net.cyleria.service.IOrderService_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OrderQueryActivity_
    extends OrderQueryActivity
    implements HasViews, OnViewChangedListener
{

    public final static String ORDER_VO_EXTRA = "orderVo";
    /**
     * Holds the listener that init_ registers, and is notified after every setContentView variant
     * so views are re-bound whenever the content changes.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so runnables posted here run on the UI thread whichever thread the
     * caller is on.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one, so the registration inside init_ lands
        // on onViewChangedNotifier_ rather than on another instance's notifier; the previous
        // notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so resources, the service and orderVo are already set when
        // the parent's onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the notifier swap is undone; the overridden setContentView then triggers
        // onViewChanged and thus init().
        setContentView(R.layout.activity_order_query);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = this.getResources();
        this.titleStr = resources_.getString(R.string.title_activity_order_query);
        this.editStr = resources_.getString(R.string.historyorder_ordermanager_edit);
        this.alert = resources_.getString(R.string.historyorder_ordermanager_cancel_ok);
        this.backGroundColor = resources_.getColor(R.color.background);
        this.gray = resources_.getColor(R.color.hoau_gray);
        this.application = HoauAppApplication_.getInstance();
        this.iOrderService = new IOrderService_(this);
        // Extras are read last, once the other fields exist; setIntent reads them again.
        injectExtras_();
    }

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

    public static OrderQueryActivity_.IntentBuilder_ intent(Context context) {
        return new OrderQueryActivity_.IntentBuilder_(context);
    }

    public static OrderQueryActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new OrderQueryActivity_.IntentBuilder_(fragment);
    }

    public static OrderQueryActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new OrderQueryActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        rightImage2 = ((ImageView) hasViews.findViewById(R.id.head_right_img2));
        rightText = ((TextView) hasViews.findViewById(R.id.head_right));
        title = ((TextView) hasViews.findViewById(R.id.head_title));
        backImage = ((ImageView) hasViews.findViewById(R.id.head_left));
        rightImage1 = ((ImageView) hasViews.findViewById(R.id.head_right_img1));
        shipperMobile = ((TextView) hasViews.findViewById(R.id.orderquery_shipper_mobile));
        consigneeName = ((TextView) hasViews.findViewById(R.id.orderquery_consignee_name));
        cargoName = ((TextView) hasViews.findViewById(R.id.orderquery_order_cargo_name));
        shipperAddress = ((TextView) hasViews.findViewById(R.id.orderquery_shipper_address));
        orderDeleteText = ((TextView) hasViews.findViewById(R.id.order_delete_text));
        consigneeAddress = ((TextView) hasViews.findViewById(R.id.orderquery_consignee_address));
        cargoVolume = ((TextView) hasViews.findViewById(R.id.orderquery_order_volume));
        btn_cancled = ((LinearLayout) hasViews.findViewById(R.id.orderquery_btn_cancled));
        orderDeleteImage = ((ImageView) hasViews.findViewById(R.id.order_delete_image));
        consigneeMobile = ((TextView) hasViews.findViewById(R.id.orderquery_consignee_mobile));
        btn_orderagain = ((LinearLayout) hasViews.findViewById(R.id.orderquery_btn_orderagain));
        cargoPiece = ((TextView) hasViews.findViewById(R.id.orderquery_order_piece));
        cargoWeight = ((TextView) hasViews.findViewById(R.id.orderquery_order_weight));
        shipperName = ((TextView) hasViews.findViewById(R.id.orderquery_shipper_name));
        if (btn_cancled!= null) {
            btn_cancled.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    OrderQueryActivity_.this.clickOrderCancled();
                }
            }
            );
        }
        if (btn_orderagain!= null) {
            btn_orderagain.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    OrderQueryActivity_.this.clickOrderAgain();
                }
            }
            );
        }
        init();
    }

    private void injectExtras_() {
        // With no extras, or with no "orderVo" key, orderVo keeps its current value, so a later
        // setIntent without the key does not clear it.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("orderVo")) {
                orderVo = ((OrderVo) extras_.getSerializable("orderVo"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads extras so orderVo follows the new Intent.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showToast(final Exception exception) {
        // Posting makes the call return immediately; the parent's toast appears on the main thread
        // on a later loop pass, even when the caller is already on that thread. The other UI
        // helper overrides below follow the same pattern.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                OrderQueryActivity_.super.showToast(exception);
            }
        }
        );
    }

    @Override
    public void showToast(final String msg) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                OrderQueryActivity_.super.showToast(msg);
            }
        }
        );
    }

    @Override
    public void hideNetLoadingDialog() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                OrderQueryActivity_.super.hideNetLoadingDialog();
            }
        }
        );
    }

    @Override
    public void showNetLoadingDialog() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                OrderQueryActivity_.super.showNetLoadingDialog();
            }
        }
        );
    }

    @Override
    public void showNetLoadingDialog(final boolean isno) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                OrderQueryActivity_.super.showNetLoadingDialog(isno);
            }
        }
        );
    }

    @Override
    public void enabledView(final View view) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                OrderQueryActivity_.super.enabledView(view);
            }
        }
        );
    }

    @Override
    public void longToast(final String msg) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                OrderQueryActivity_.super.longToast(msg);
            }
        }
        );
    }

    @Override
    public void disabledView(final View view) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                OrderQueryActivity_.super.disabledView(view);
            }
        }
        );
    }

    @Override
    public void handleBack(final ResBaseVo res) {
        // The response is handed to the parent's handleBack on the main thread, so it may touch
        // views even when it arrives from a background call.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                OrderQueryActivity_.super.handleBack(res);
            }
        }
        );
    }

    @Override
    public void progressWheelStopSpin() {
        // Runs the parent's method on a BackgroundExecutor thread, with an empty id, zero delay
        // and an empty serial group. Any Throwable is passed to the default uncaught-exception
        // handler instead of being lost on the worker thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    OrderQueryActivity_.super.progressWheelStopSpin();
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
                    OrderQueryActivity_.super.progressWheelSpin();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void cancelOrder() {
        // The parent's cancelOrder runs off the UI thread, so it can block on the service call; it
        // has to go back through the posted helpers above to touch the UI.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    OrderQueryActivity_.super.cancelOrder();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @SuppressWarnings("rawtypes")
    public static class IntentBuilder_
        extends ActivityIntentBuilder<OrderQueryActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, OrderQueryActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity serves as the Context for the Intent, and the fragment is
            // kept so results can be routed back to it.
            super(fragment.getActivity(), OrderQueryActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), OrderQueryActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // A support fragment is preferred, then a platform fragment, and otherwise the base
            // builder starts from its Context. Starting through a fragment delivers the result to
            // that fragment's onActivityResult.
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

        public OrderQueryActivity_.IntentBuilder_ orderVo(OrderVo orderVo) {
            // Uses the same "orderVo" key that injectExtras_ reads, so a value set here becomes
            // the activity's orderVo.
            return super.extra("orderVo", orderVo);
        }

    }

}
