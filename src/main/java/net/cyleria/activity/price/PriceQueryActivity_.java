package net.cyleria.activity.price;

import android.app.Fragment;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.cyleria.HoauAppApplication_;
import net.cyleria.R;
import net.cyleria.model.PriceQueryVo;
import net.cyleria.model.PriceTimeList;
import net.cyleria.service.IPriceService_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PriceQueryActivity_ extends PriceQueryActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private Handler handler_;

    public PriceQueryActivity_()
    {
        // Every UI helper below posts here, so its body always runs on the main thread, whatever
        // thread the caller is on.
        handler_ = new Handler(Looper.getMainLooper());
    }

    public static IntentBuilder_ intent(Context context)
    {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(android.app.Fragment fragment)
    {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment fragment)
    {
        return new IntentBuilder_(fragment);
    }

    /**
     * Runs before super.onCreate. The static registration goes to onViewChangedNotifier_ because
     * onCreate has swapped it in as the current notifier.
     */
    private void init_(Bundle savedInstanceState)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources = getResources();
        splite = resources.getString(R.string.pricequery_splite_by);
        alert_login = resources.getString(R.string.alert_login);
        backGroundColor = resources.getColor(R.color.background);
        application = HoauAppApplication_.getInstance();
        // Window features must be requested before any content view is set, which happens only
        // at the end of onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        iPriceService = new IPriceService_(this);
    }

    public void onCreate(Bundle savedInstanceState)
    {
        // Installs this instance's notifier for the duration of init_ and super.onCreate, then
        // restores the previous one. Listeners registered in that window therefore attach here and
        // not to another instance.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after the notifier is restored. The override below fires onViewChanged, which binds
        // the view fields and then calls init().
        setContentView(R.layout.activity_price_query);
    }

    /**
     * All three setContentView variants notify, so the view fields and click listeners are rebound
     * whenever the content is replaced.
     */
    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params)
    {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view)
    {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * findViewById returns null for ids missing from the current layout. Each listener is attached
     * only when its view exists, and any field may stay null.
     */
    public void onViewChanged(HasViews hasViews)
    {
        backImage = (ImageView)hasViews.findViewById(R.id.head_left);
        rightImage2 = (ImageView)hasViews.findViewById(R.id.head_right_img2);
        title = (TextView)hasViews.findViewById(R.id.head_title);
        rightText = (TextView)hasViews.findViewById(R.id.head_right);
        rightImage1 = (ImageView)hasViews.findViewById(R.id.head_right_img1);
        send_timeText = (TextView)hasViews.findViewById(R.id.pricequery_list_send_time);
        linearLayout_cost = (LinearLayout)hasViews.findViewById(R.id.pricequery_cost);
        cost_totalText = (TextView)hasViews.findViewById(R.id.pricequery_list_cost_total);
        heavy_cost_unitText = (TextView)hasViews.findViewById(R.id.pricequery_list_heavy_cost_unit);
        pricequery_3_btn = (TextView)hasViews.findViewById(R.id.pricequery_3_btn);
        weightTxt = (EditText)hasViews.findViewById(R.id.pricequery_4_edit);
        recaddressBtn = (EditText)hasViews.findViewById(R.id.pricequery_2_edit);
        selfget_timeText = (TextView)hasViews.findViewById(R.id.pricequery_list_selfget_time);
        listView = (ListView)hasViews.findViewById(R.id.pricequery_list);
        pricequery_3_img = (ImageView)hasViews.findViewById(R.id.pricequery_3_img);
        typeText = (TextView)hasViews.findViewById(R.id.pricequery_list_type);
        linearLayout_btns = (RelativeLayout)hasViews.findViewById(R.id.pricequery_layout_btns);
        sendaddressBtn = (EditText)hasViews.findViewById(R.id.pricequery_1_edit);
        light_cost_unitText = (TextView)hasViews.findViewById(R.id.pricequery_list_light_cost_unit);
        pricequery_note = (LinearLayout)hasViews.findViewById(R.id.pricequery_note);
        volumeTxt = (EditText)hasViews.findViewById(R.id.pricequery_5_edit);
        View view = hasViews.findViewById(R.id.pricequery_query_btn);
        if(view != null)
            view.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v)
                {
                    queryPriceTime();
                }
            });
        view = hasViews.findViewById(R.id.pricequery_btn_call);
        if(view != null)
            view.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v)
                {
                    call400();
                }
            });
        if(sendaddressBtn != null)
            sendaddressBtn.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v)
                {
                    chooseSendAddress();
                }
            });
        if(recaddressBtn != null)
            recaddressBtn.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v)
                {
                    chooseRecAddress();
                }
            });
        view = hasViews.findViewById(R.id.pricequery_btn_order);
        if(view != null)
            view.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v)
                {
                    orderNow();
                }
            });
        if(pricequery_3_btn != null)
            pricequery_3_btn.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v)
                {
                    setWmVisible();
                }
            });
        // Both contact buttons share chooseContact; the clicked view is passed so the handler can
        // tell them apart.
        view = hasViews.findViewById(R.id.pricequery_1_btn);
        if(view != null)
            view.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v)
                {
                    chooseContact(v);
                }
            });
        view = hasViews.findViewById(R.id.pricequery_2_btn);
        if(view != null)
            view.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v)
                {
                    chooseContact(v);
                }
            });
        // Called last, once every field is bound and every listener attached.
        init();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        /**
         * A builder made from a fragment starts through that fragment, so the result comes back to
         * the fragment's onActivityResult. The support fragment is checked first; a Context-built
         * builder falls through to super.
         */
        public void startForResult(int requestCode)
        {
            if(fragmentSupport_ != null)
            {
                fragmentSupport_.startActivityForResult(intent, requestCode);
                return;
            }
            if(fragment_ != null)
            {
                fragment_.startActivityForResult(intent, requestCode);
                return;
            } else
            {
                super.startForResult(requestCode);
                return;
            }
        }

        public IntentBuilder_(Context context)
        {
            super(context, PriceQueryActivity_.class);
        }

        /**
         * fragment.getActivity() is read at construction, so the fragment must already be
         * attached.
         */
        public IntentBuilder_(Fragment fragment)
        {
            super(fragment.getActivity(), PriceQueryActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment)
        {
            super(fragment.getActivity(), PriceQueryActivity_.class);
            fragmentSupport_ = fragment;
        }
    }


    /**
     * Each of these overrides always posts, even when called on the main thread. The base method
     * runs later, not before this call returns, so callers must not rely on its effect being
     * visible immediately.
     */
    public void showToast(final String msg)
    {
        handler_.post(new Runnable() {

            public void run()
            {
                PriceQueryActivity_.super.showToast(msg);
            }
        });
    }

    public void showNetLoadingDialog()
    {
        handler_.post(new Runnable() {

            public void run()
            {
                PriceQueryActivity_.super.showNetLoadingDialog();
            }
        });
    }

    public void hideNetLoadingDialog()
    {
        handler_.post(new Runnable() {

            public void run()
            {
                PriceQueryActivity_.super.hideNetLoadingDialog();
            }
        });
    }

    public void showNetLoadingDialog(final boolean isno)
    {
        handler_.post(new Runnable() {

            public void run()
            {
                PriceQueryActivity_.super.showNetLoadingDialog(isno);
            }
        });
    }

    public void showToast(final Exception exception)
    {
        handler_.post(new Runnable() {

            public void run()
            {
                PriceQueryActivity_.super.showToast(exception);
            }
        });
    }

    public void enabledView(final View view)
    {
        handler_.post(new Runnable() {

            public void run()
            {
                PriceQueryActivity_.super.enabledView(view);
            }
        });
    }

    public void disabledView(final View view)
    {
        handler_.post(new Runnable() {

            public void run()
            {
                PriceQueryActivity_.super.disabledView(view);
            }
        });
    }

    public void longToast(final String msg)
    {
        handler_.post(new Runnable() {

            public void run()
            {
                PriceQueryActivity_.super.longToast(msg);
            }
        });
    }

    /**
     * Can be called from the background task of queryPrice; the base handback then runs on the
     * main thread.
     */
    public void handback(final PriceTimeList priceTimeList)
    {
        handler_.post(new Runnable() {

            public void run()
            {
                PriceQueryActivity_.super.handback(priceTimeList);
            }
        });
    }

    /**
     * Runs the base method on a background executor thread with no delay. The caller returns
     * before the spin state changes.
     */
    public void progressWheelStopSpin()
    {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            public void execute()
            {
                try
                {
                    PriceQueryActivity_.super.progressWheelStopSpin();
                }
                catch(Throwable e)
                {
                    // Passes failures to the default uncaught-exception handler so they are not
                    // silently lost inside the executor task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public void progressWheelSpin()
    {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            public void execute()
            {
                try
                {
                    PriceQueryActivity_.super.progressWheelSpin();
                }
                catch(Throwable e)
                {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * The base queryPrice runs off the main thread. Any UI update it makes must go through the
     * posting overrides above, such as handback or showToast.
     */
    public void queryPrice(final PriceQueryVo vo)
    {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            public void execute()
            {
                try
                {
                    PriceQueryActivity_.super.queryPrice(vo);
                }
                catch(Throwable e)
                {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
