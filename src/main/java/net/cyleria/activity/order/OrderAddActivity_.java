/*
 * Wires the order-entry screen onto OrderAddActivity. In onCreate it makes its own view-change
 * notifier current, builds the service objects and copies Intent extras into inherited fields. It
 * then inflates activity_order_add, and that triggers onViewChanged, which looks up each view by
 * id, attaches click handlers and finally calls afterViews. Overridden UI helpers are reposted to
 * the main thread through handler_, while the query, submit and spinner methods run on
 * BackgroundExecutor, with any Throwable passed to the default uncaught-exception handler.
 * IntentBuilder_ writes the same extra keys that injectExtras_ reads, so callers and this screen
 * agree on names.
 */
package net.cyleria.activity.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.cyleria.HoauAppApplication_;
import net.cyleria.R;
import net.cyleria.model.CompanyVo;
import net.cyleria.model.ContactVo;
import net.cyleria.model.OrderVo;
import net.cyleria.model.PriceQueryVo;
import net.cyleria.model.PriceTimeList;
import net.cyleria.model.SendMeOrderVO;
import net.cyleria.service.ContactService_;
import net.cyleria.service.IOrderService_;
import net.cyleria.service.IPriceService_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OrderAddActivity_
    extends OrderAddActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Keys shared by injectExtras_ and IntentBuilder_. OrderQueryActivity also passes the literals
     * "orderVo" and "isEdit", so changing those two values breaks that caller.
     */
    public static final String CONSIGNEE_CONTACT_EXTRA = "consignee";
    public static final String DEPARTMENT_EXTRA = "Department";
    public static final String IS_UPDATE_EXTRA = "isEdit";
    public static final String ORDER_VO_EXTRA = "orderVo";
    public static final String SEND_ME_ORDER_EXTRA = "sendMeOrder";
    public static final String SHIPPER_CONTACT_EXTRA = "shipper";
    public static final String VOLUME_EXTRA = "volume";
    public static final String WEIGHT_EXTRA = "weight";
    /**
     * Holds this activity as its only listener; registration happens in init_ while this notifier
     * is the current one.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so a runnable posted from any thread runs on the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier must be current while init_ runs so that registerOnViewChangedListener
        // attaches this activity to it. The previous notifier is restored after super.onCreate so
        // other components see no change. Running init_ before super.onCreate means services and
        // extras are set before the base class's onCreate executes.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating here runs the overridden setContentView, which notifies and so binds views.
        // The view fields are not assigned by this class until this line.
        setContentView(R.layout.activity_order_add);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Read once at creation; later theme or resource changes do not update it.
        backGroundColor = getResources().getColor(R.color.background);
        application = HoauAppApplication_.getInstance();
        // Each service is given this activity as its context.
        iPriceService = new IPriceService_(this);
        contactService = new ContactService_(this);
        iOrderService = new IOrderService_(this);
        // Extras are copied last, so a present key overwrites whatever value the field had.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each setContentView overload notifies after inflating, so the views are re-bound,
        // listeners re-attached and afterViews run again on each call.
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
     * Entry points for starting this screen with typed extras; the fragment variants let
     * startForResult return to that fragment.
     */
    public static OrderAddActivity_.IntentBuilder_ intent(Context context) {
        return new OrderAddActivity_.IntentBuilder_(context);
    }

    public static OrderAddActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new OrderAddActivity_.IntentBuilder_(fragment);
    }

    public static OrderAddActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new OrderAddActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById yields null when the layout lacks the id. The listener setup below checks
        // for null, but these assignments are stored as returned.
        backImage = ((ImageView) hasViews.findViewById(R.id.head_left));
        rightImage1 = ((ImageView) hasViews.findViewById(R.id.head_right_img1));
        rightText = ((TextView) hasViews.findViewById(R.id.head_right));
        title = ((TextView) hasViews.findViewById(R.id.head_title));
        rightImage2 = ((ImageView) hasViews.findViewById(R.id.head_right_img2));
        consigneeAddress = ((TextView) hasViews.findViewById(R.id.consignee_address));
        shipperInfoLayout = ((RelativeLayout) hasViews.findViewById(R.id.layout_shipper_info));
        consigneeMobile = ((TextView) hasViews.findViewById(R.id.consignee_mobile));
        orderMoreInfo = ((RelativeLayout) hasViews.findViewById(R.id.order_more_layout));
        orderMoreImage = ((ImageView) hasViews.findViewById(R.id.order_more_image));
        cargoPiece = ((EditText) hasViews.findViewById(R.id.order_piece));
        orderSubmit = ((Button) hasViews.findViewById(R.id.order_submit));
        cargoName = ((EditText) hasViews.findViewById(R.id.order_cargo_name));
        consigneeInfoLayout = ((RelativeLayout) hasViews.findViewById(R.id.layout_consignee_info));
        shipperAddLayout = ((RelativeLayout) hasViews.findViewById(R.id.layout_shipper_add));
        listView = ((ListView) hasViews.findViewById(R.id.pricequery_list));
        cargoVolume = ((EditText) hasViews.findViewById(R.id.order_volume));
        consigneeName = ((TextView) hasViews.findViewById(R.id.consignee_name));
        moreInfoLayout = ((LinearLayout) hasViews.findViewById(R.id.layout_more_info));
        cargoWeight = ((EditText) hasViews.findViewById(R.id.order_weight));
        shipperAddress = ((TextView) hasViews.findViewById(R.id.shipper_address));
        shipperMobile = ((TextView) hasViews.findViewById(R.id.shipper_mobile));
        shipDeptAddress = ((TextView) hasViews.findViewById(R.id.shipdept_address));
        shipperName = ((TextView) hasViews.findViewById(R.id.shipper_name));
        pricequeryLayout = ((LinearLayout) hasViews.findViewById(R.id.pricequery_layout));
        shipDeptName = ((TextView) hasViews.findViewById(R.id.shipdept_name));
        shipDeptInfoLayout = ((LinearLayout) hasViews.findViewById(R.id.shipdept_info_layout));
        consigneeAddLayout = ((RelativeLayout) hasViews.findViewById(R.id.layout_consignee_add));
        // Every listener is attached only when its view exists, so a layout without one of these
        // ids simply loses that action.
        if (orderSubmit!= null) {
            orderSubmit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    OrderAddActivity_.this.submitOrderInfo();
                }

            }
            );
        }
        if (orderMoreInfo!= null) {
            orderMoreInfo.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    OrderAddActivity_.this.showMore();
                }

            }
            );
        }
        // Both the "add" layout and the filled-in info layout open selectShipper, so the same
        // picker is reached whether or not a shipper is shown.
        if (shipperAddLayout!= null) {
            shipperAddLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    OrderAddActivity_.this.selectShipper();
                }

            }
            );
        }
        if (shipperInfoLayout!= null) {
            shipperInfoLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    OrderAddActivity_.this.selectShipper();
                }

            }
            );
        }
        // Consignee layouts follow the same pairing as the shipper ones: both open
        // selectConsignee.
        if (consigneeAddLayout!= null) {
            consigneeAddLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    OrderAddActivity_.this.selectConsignee();
                }

            }
            );
        }
        if (consigneeInfoLayout!= null) {
            consigneeInfoLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    OrderAddActivity_.this.selectConsignee();
                }

            }
            );
        }
        {
            // The price-query trigger is not kept in a field; it is looked up only to attach the
            // click.
            View view = hasViews.findViewById(R.id.pricequery_text);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        OrderAddActivity_.this.queryPriceTime();
                    }

                }
                );
            }
        }
        // Only the row position is passed on; the row view and id are dropped.
        if (listView!= null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    OrderAddActivity_.this.priceTimeListClick(position);
                }

            }
            );
        }
        // Called last so that every field and listener above is in place when it runs.
        afterViews();
    }

    private void injectExtras_() {
        // getExtras is null when the Intent carries no extras; then every field keeps its current
        // value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Each key is checked first so an absent extra leaves the field alone instead of
            // resetting it to false, 0.0 or null. For example, the edit Intent from
            // OrderQueryActivity carries only orderVo and isEdit=true, so only orderVo and
            // isUpdate change.
            if (extras_.containsKey(IS_UPDATE_EXTRA)) {
                isUpdate = extras_.getBoolean(IS_UPDATE_EXTRA);
            }
            if (extras_.containsKey(ORDER_VO_EXTRA)) {
                // The cast throws ClassCastException if the stored Serializable is another type.
                orderVo = ((OrderVo) extras_.getSerializable(ORDER_VO_EXTRA));
            }
            if (extras_.containsKey(WEIGHT_EXTRA)) {
                weight = extras_.getDouble(WEIGHT_EXTRA);
            }
            if (extras_.containsKey(SHIPPER_CONTACT_EXTRA)) {
                shipperContact = ((ContactVo) extras_.getSerializable(SHIPPER_CONTACT_EXTRA));
            }
            if (extras_.containsKey(SEND_ME_ORDER_EXTRA)) {
                sendMeOrder = ((SendMeOrderVO) extras_.getSerializable(SEND_ME_ORDER_EXTRA));
            }
            if (extras_.containsKey(DEPARTMENT_EXTRA)) {
                department = ((CompanyVo) extras_.getSerializable(DEPARTMENT_EXTRA));
            }
            if (extras_.containsKey(CONSIGNEE_CONTACT_EXTRA)) {
                consigneeContact = ((ContactVo) extras_.getSerializable(CONSIGNEE_CONTACT_EXTRA));
            }
            if (extras_.containsKey(VOLUME_EXTRA)) {
                volume = extras_.getDouble(VOLUME_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new Intent re-runs the extra copy; views already on screen are not refreshed here.
        injectExtras_();
    }

    @Override
    public void enabledView(final View view) {
        // Returns at once even on the main thread; the base method runs later as a posted message,
        // after the current one finishes.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                OrderAddActivity_.super.enabledView(view);
            }

        }
        );
    }

    @Override
    public void showToast(final String msg) {
        // Because of virtual dispatch, a call to showToast from a background method in the base
        // class also lands here and is moved to the UI thread.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                OrderAddActivity_.super.showToast(msg);
            }

        }
        );
    }

    @Override
    public void showNetLoadingDialog() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                OrderAddActivity_.super.showNetLoadingDialog();
            }

        }
        );
    }

    @Override
    public void disabledView(final View view) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                OrderAddActivity_.super.disabledView(view);
            }

        }
        );
    }

    @Override
    public void hideNetLoadingDialog() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                OrderAddActivity_.super.hideNetLoadingDialog();
            }

        }
        );
    }

    @Override
    public void showToast(final Exception exception) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                OrderAddActivity_.super.showToast(exception);
            }

        }
        );
    }

    @Override
    public void longToast(final String msg) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                OrderAddActivity_.super.longToast(msg);
            }

        }
        );
    }

    @Override
    public void showNetLoadingDialog(final boolean isno) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                OrderAddActivity_.super.showNetLoadingDialog(isno);
            }

        }
        );
    }

    @Override
    public void handback(final PriceTimeList priceTimeList) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                OrderAddActivity_.super.handback(priceTimeList);
            }

        }
        );
    }

    @Override
    public void setDefaultShipper() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                OrderAddActivity_.super.setDefaultShipper();
            }

        }
        );
    }

    @Override
    public void progressWheelSpin() {
        // Task("", 0, "") has zero delay, so it is submitted at once; the caller returns before
        // progressWheelSpin finishes.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    OrderAddActivity_.super.progressWheelSpin();
                } catch (Throwable e) {
                    // Forwarding the Throwable to the default uncaught-exception handler means a
                    // failure in the base method is reported as it would be for the current thread
                    // rather than swallowed by the executor.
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
                    OrderAddActivity_.super.progressWheelStopSpin();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void submitOrderToServer(final boolean isOrderVO) {
        // Submission runs off the main thread. Any call it makes to showToast,
        // hideNetLoadingDialog or the other posting overrides above is moved back to the UI thread
        // by those overrides.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    OrderAddActivity_.super.submitOrderToServer(isOrderVO);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void queryDefaultShipper() {
        // Together with setDefaultShipper, this can fetch off the main thread and then update the
        // UI through handler_.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    OrderAddActivity_.super.queryDefaultShipper();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void queryPrice(final PriceQueryVo vo) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    OrderAddActivity_.super.queryPrice(vo);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Fluent builder for this screen's Intent. Each typed setter stores its value under the
     * matching key constant, and injectExtras_ reads that key back.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<OrderAddActivity_ .IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, OrderAddActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The fragment must be attached so that getActivity supplies the host as the context.
            super(fragment.getActivity(), OrderAddActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), OrderAddActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Each constructor sets at most one fragment field, so only one branch applies. The
            // support fragment is tried first, then the platform fragment, then the builder's
            // context. The result goes to whichever one started the activity.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else
            if (fragment_!= null) {
                fragment_.startActivityForResult(intent, requestCode);
            } else {
                super.startForResult(requestCode);
            }
        }

        public OrderAddActivity_ .IntentBuilder_ isUpdate(boolean isUpdate) {
            // Stored under "isEdit"; injectExtras_ reads that key back into isUpdate.
            return super.extra(IS_UPDATE_EXTRA, isUpdate);
        }

        public OrderAddActivity_ .IntentBuilder_ orderVo(OrderVo orderVo) {
            return super.extra(ORDER_VO_EXTRA, orderVo);
        }

        public OrderAddActivity_ .IntentBuilder_ weight(double weight) {
            // Stored as a double, which matches the getDouble read in injectExtras_.
            return super.extra(WEIGHT_EXTRA, weight);
        }

        public OrderAddActivity_ .IntentBuilder_ shipperContact(ContactVo shipperContact) {
            return super.extra(SHIPPER_CONTACT_EXTRA, shipperContact);
        }

        public OrderAddActivity_ .IntentBuilder_ sendMeOrder(SendMeOrderVO sendMeOrder) {
            return super.extra(SEND_ME_ORDER_EXTRA, sendMeOrder);
        }

        public OrderAddActivity_ .IntentBuilder_ department(CompanyVo department) {
            return super.extra(DEPARTMENT_EXTRA, department);
        }

        public OrderAddActivity_ .IntentBuilder_ consigneeContact(ContactVo consigneeContact) {
            return super.extra(CONSIGNEE_CONTACT_EXTRA, consigneeContact);
        }

        public OrderAddActivity_ .IntentBuilder_ volume(double volume) {
            return super.extra(VOLUME_EXTRA, volume);
        }

    }

}
