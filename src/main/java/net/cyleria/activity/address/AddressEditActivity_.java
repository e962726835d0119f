/*
 * Extends AddressEditActivity with the wiring the address edit screen needs. Before the base
 * onCreate, it fills the base class's services and the contactType and contactVo extras. Whenever
 * a content view is set, it binds the layout's views and click handlers and then calls afterViews.
 * Chosen base methods are overridden: UI ones are posted to the main thread, and the progress,
 * address-lookup and submit ones run on a background executor. The nested IntentBuilder_ is how
 * callers start this screen with its two extras, optionally for a result delivered to a fragment.
 */
package net.cyleria.activity.address;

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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;

import net.cyleria.HoauAppApplication_;
import net.cyleria.R;
import net.cyleria.model.ContactVo;
import net.cyleria.service.ContactService_;
import net.cyleria.service.RegisterService_;
import net.cyleria.ui.MySwitchButton;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AddressEditActivity_ extends AddressEditActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle keys shared by injectExtras_ and IntentBuilder_; callers that build the intent by
     * hand, as ConsigneeFragment does with "contactVo" and "contactType", must use these same
     * strings.
     */
    public static final String CONTACT_TYPE_EXTRA = "contactType";
    public static final String CONTACT_VO_EXTRA = "contactVo";
    /**
     * Holds this activity as a listener once init_ registers it, and calls onViewChanged each time
     * a content view is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper in the constructor, so every runnable posted to it runs on the UI
     * thread whatever thread the caller is on.
     */
    private Handler handler_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
       // Makes onViewChangedNotifier_ the current notifier so the registration in init_ lands on
       // it; the previous notifier is restored once the base onCreate returns.
       OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
       // Fields and extras are set before super.onCreate so the base class already sees them
       // during its own creation.
       init_(savedInstanceState);
       super.onCreate(savedInstanceState);
       OnViewChangedNotifier.replaceNotifier(previousNotifier);
       // Setting the layout goes through the override below, which binds views and runs
       // afterViews, so afterViews runs only after the base onCreate has finished.
       setContentView(R.layout.activity_address_edit);
    }

    public AddressEditActivity_() {
       handler_ = new Handler(Looper.getMainLooper());
    }

    private void init_(Bundle savedInstanceState) {
       OnViewChangedNotifier.registerOnViewChangedListener(this);
       backGroundColor = getResources().getColor(R.color.background);
       application = HoauAppApplication_.getInstance();
       contactService = new ContactService_(this);
       registerService = new RegisterService_(this);
       injectExtras_();
    }

    /**
     * Each setContentView variant notifies after the base call, so if the layout is replaced the
     * views are rebound and afterViews runs again.
     */
    public void setContentView(int layoutResID) {
       super.setContentView(layoutResID);
       onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
       super.setContentView(view, params);
       onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view) {
       super.setContentView(view);
       onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry points for starting this screen; the fragment variants make startForResult deliver the
     * result to that fragment.
     */
    public static IntentBuilder_ intent(Context context) {
       return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(android.app.Fragment fragment) {
       return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
       return new IntentBuilder_(supportFragment);
    }

    /**
     * Looks up every field by id; an id absent from the layout leaves its field null, and an
     * absent clickable view simply gets no listener below.
     */
    public void onViewChanged(HasViews hasViews) {
        title = ((TextView) hasViews.findViewById(R.id.head_title));
        rightImage2 = ((ImageView) hasViews.findViewById(R.id.head_right_img2));
        rightImage1 = ((ImageView) hasViews.findViewById(R.id.head_right_img1));
        backImage = ((ImageView) hasViews.findViewById(R.id.head_left));
        rightText = ((TextView) hasViews.findViewById(R.id.head_right));
        address_listView_edit = ((ListView) hasViews.findViewById(R.id.address_listView_edit));
        contactMobile = ((EditText) hasViews.findViewById(R.id.contact_mobile));
        contactSubmit = ((Button) hasViews.findViewById(R.id.contact_submit));
        contactName = ((EditText) hasViews.findViewById(R.id.contact_name));
        sv_extid = ((ScrollView) hasViews.findViewById(R.id.sv_extid));
        contactAddressDetail = ((EditText) hasViews.findViewById(R.id.contact_address_detail));
        contactArea = ((EditText) hasViews.findViewById(R.id.contact_area));
        contactPhone = ((EditText) hasViews.findViewById(R.id.contact_phone));
        mEdittext_acceptdept = ((TextView) hasViews.findViewById(R.id.edittext_acceptdept_edit));
        isDefaultLayout = ((RelativeLayout) hasViews.findViewById(R.id.contact_isdefault_text_layout));
        rl_branch_text_edit = ((RelativeLayout) hasViews.findViewById(R.id.rl_branch_text_edit));
        contactTypeTextView = ((TextView) hasViews.findViewById(R.id.contact_isdefault_text));
        contactIsDefault = ((MySwitchButton) hasViews.findViewById(R.id.contact_isdefault));
        {
            // Each click handler calls back into the base class; contact_area and
            // rl_branch_text_edit are both bound as fields above and also made clickable here.
            View view = hasViews.findViewById(R.id.contact_area_auto);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        AddressEditActivity_.this.autoLocation();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.contact_choose_img);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        AddressEditActivity_.this.chooseContact();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.rl_branch_text_edit);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        AddressEditActivity_.this.onClickAcceptDept();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.contact_area);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        AddressEditActivity_.this.selectDistrict();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.contact_submit);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        AddressEditActivity_.this.submitContract();
                    }

                }
                );
            }
        }
        // Runs last so the base class's afterViews can use every bound view and registered
        // handler.
        afterViews();
    }

    /**
     * Only keys present in the extras overwrite the fields, so a missing key leaves contactType or
     * contactVo as it was.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(CONTACT_TYPE_EXTRA)) {
                contactType = extras_.getString(CONTACT_TYPE_EXTRA);
            }
            if (extras_.containsKey(CONTACT_VO_EXTRA)) {
                // The value under this key must be a Serializable ContactVo; any other stored type
                // fails the cast.
                contactVo = ((ContactVo) extras_.getSerializable(CONTACT_VO_EXTRA));
            }
        }
    }

    /**
     * Re-reads the extras whenever the intent is replaced, so contactType and contactVo follow the
     * newest intent.
     */
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * This and the following UI overrides post to handler_ instead of calling the base directly,
     * so the background methods can call them; post always queues, so even from the main thread
     * the base method runs after the current message finishes.
     */
    public void disabledView(final View view) {
        handler_.post(new Runnable() {


            public void run() {
                AddressEditActivity_.super.disabledView(view);
            }

        }
        );
    }

    public void showToast(final Exception exception) {
        handler_.post(new Runnable() {


            public void run() {
                AddressEditActivity_.super.showToast(exception);
            }

        }
        );
    }

    public void enabledView(final View view) {
        handler_.post(new Runnable() {


            public void run() {
                AddressEditActivity_.super.enabledView(view);
            }

        }
        );
    }

    /**
     * isno is passed through unchanged to the base overload once the runnable runs.
     */
    public void showNetLoadingDialog(final boolean isno) {
        handler_.post(new Runnable() {


            public void run() {
                AddressEditActivity_.super.showNetLoadingDialog(isno);
            }

        }
        );
    }

    public void showToast(final String msg) {
        handler_.post(new Runnable() {


            public void run() {
                AddressEditActivity_.super.showToast(msg);
            }

        }
        );
    }

    public void showNetLoadingDialog() {
        handler_.post(new Runnable() {


            public void run() {
                AddressEditActivity_.super.showNetLoadingDialog();
            }

        }
        );
    }

    public void hideNetLoadingDialog() {
        handler_.post(new Runnable() {


            public void run() {
                AddressEditActivity_.super.hideNetLoadingDialog();
            }

        }
        );
    }

    public void longToast(final String msg) {
        handler_.post(new Runnable() {


            public void run() {
                AddressEditActivity_.super.longToast(msg);
            }

        }
        );
    }

    public void showlister() {
        handler_.post(new Runnable() {


            public void run() {
                AddressEditActivity_.super.showlister();
            }

        }
        );
    }

    /**
     * This and the following overrides run the base method on BackgroundExecutor rather than the
     * calling thread, so they return at once; any Throwable is handed to the default uncaught
     * exception handler instead of being lost inside the executor.
     */
    public void progressWheelStopSpin() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    AddressEditActivity_.super.progressWheelStopSpin();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public void progressWheelSpin() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    AddressEditActivity_.super.progressWheelSpin();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * locationInfo is captured as a final and handed to the base queryAddress on the worker
     * thread.
     */
    public void queryAddress(final LatLng locationInfo) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    AddressEditActivity_.super.queryAddress(locationInfo);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Returns before the submission finishes; when the base method calls showToast,
     * hideNetLoadingDialog or the like, virtual dispatch routes them to the posting overrides
     * above.
     */
    public void submitContractToServer() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    AddressEditActivity_.super.submitContractToServer();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds the launch intent for this screen; at most one of the two fragment fields is set,
     * matching the constructor used.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AddressEditActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Takes the fragment's host activity as the context, so the fragment must already be
            // attached.
            super(fragment.getActivity(), AddressEditActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), AddressEditActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Starts from the support fragment first, then the platform fragment, else from the
         * context, so onActivityResult reaches whichever fragment asked.
         */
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
         * Both setters store under the same keys that injectExtras_ reads.
         */
        public IntentBuilder_ contactType(String contactType) {
            return super.extra(CONTACT_TYPE_EXTRA, contactType);
        }

        public IntentBuilder_ contactVo(ContactVo contactVo) {
            return super.extra(CONTACT_VO_EXTRA, contactVo);
        }

    }

}
