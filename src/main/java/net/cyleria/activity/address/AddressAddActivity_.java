/*
 * Lets the user add a contact address, on top of AddressAddActivity, by injecting the activity's
 * dependencies, launch extras and views, and moving selected base methods onto the right thread.
 * onCreate installs a notifier and runs init_ to fill services and extras; setContentView then
 * fires onViewChanged, which looks up each view, attaches click handlers that call the base's
 * action methods, and finally calls afterViews. Toast, dialog and view-enabling calls are posted
 * to the main thread, while queryAddress, submitContractToServer and the progress-wheel calls run
 * through BackgroundExecutor. IntentBuilder_ starts the screen with the same extra keys that
 * injectExtras_ reads back.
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
import net.cyleria.model.LocationInfo;
import net.cyleria.service.ContactService_;
import net.cyleria.service.DistrictService_;
import net.cyleria.service.RegisterService_;
import net.cyleria.ui.MySwitchButton;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AddressAddActivity_
        extends AddressAddActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Bundle keys shared by IntentBuilder_ when writing extras and by injectExtras_ when reading
     * them; changing only one side makes the extra silently ignored.
     */
    public final static String CONTACT_TYPE_EXTRA = "contactType";
    public final static String M_LOC_EXTRA = "Loc";
    /**
     * Holds this activity as a listener once init_ registers it, and calls onViewChanged each time
     * content is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so runnables posted from any thread run on the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes registrations done during init_ and super.onCreate land on this
        // activity's notifier; the previous notifier is restored right after so it is left as it
        // was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Must come after init_: setting the layout triggers onViewChanged and afterViews, which
        // need the services and extras already in place.
        setContentView(R.layout.activity_address_add);
    }

    /**
     * Fills the non-view fields before super.onCreate runs, so they are ready for any code the
     * base runs during creation.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        backGroundColor = getResources().getColor(R.color.background);
        application = HoauAppApplication_.getInstance();
        registerService = new RegisterService_(this);
        contactService = new ContactService_(this);
        mDataSvc = new DistrictService_(this);
        injectExtras_();
    }

    /**
     * Each setContentView variant notifies, so views get bound whichever overload is used.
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
     * Entry points for launching this screen; the Fragment variants let startForResult deliver the
     * result back to that fragment.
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
     * findViewById returns null for ids missing from the inflated layout, so those fields stay
     * null; click listeners are only attached when their view exists.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        rightText = ((TextView) hasViews.findViewById(R.id.head_right));
        title = ((TextView) hasViews.findViewById(R.id.head_title));
        rightImage1 = ((ImageView) hasViews.findViewById(R.id.head_right_img1));
        backImage = ((ImageView) hasViews.findViewById(R.id.head_left));
        rightImage2 = ((ImageView) hasViews.findViewById(R.id.head_right_img2));
        contactArea = ((EditText) hasViews.findViewById(R.id.contact_area));
        rl_edittext_acceptdept = ((RelativeLayout) hasViews.findViewById(R.id.rl_branch_text));
        contactAddressDetail = ((EditText) hasViews.findViewById(R.id.contact_address_detail));
        isDefaultLayout = ((RelativeLayout) hasViews.findViewById(R.id.contact_isdefault_text_layout));
        contactName = ((EditText) hasViews.findViewById(R.id.contact_name));
        medittext_acceptdept = ((TextView) hasViews.findViewById(R.id.edittext_acceptdept));
        contactPhone = ((EditText) hasViews.findViewById(R.id.contact_phone));
        contactMobile = ((EditText) hasViews.findViewById(R.id.contact_mobile));
        contactDistrictSelectImg = ((ImageView) hasViews.findViewById(R.id.contact_area_auto));
        // texthead refers to the same TextView as title, not a separate view.
        texthead = title;
        addressScrollView = ((ScrollView) hasViews.findViewById(R.id.scrollview_add));
        contactIsDefault = ((MySwitchButton) hasViews.findViewById(R.id.contact_isdefault));
        mText_distance_add = ((TextView) hasViews.findViewById(R.id.text_distance_add));
        contactSubmit = ((Button) hasViews.findViewById(R.id.contact_submit));
        addressListView = ((ListView) hasViews.findViewById(R.id.address_list_view));
        contactTypeTextView = ((TextView) hasViews.findViewById(R.id.contact_isdefault_text));

        if (medittext_acceptdept != null) {
            medittext_acceptdept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickAcceptDept();
                }
            });
        }

        View contactChooseImg = hasViews.findViewById(R.id.contact_choose_img);
        if (contactChooseImg != null) {
            contactChooseImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    chooseContact();
                }
            });
        }
        if (contactDistrictSelectImg != null) {
            contactDistrictSelectImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    autoLocation();
                }
            });
        }
        if (contactArea != null) {
            contactArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectDistrict();
                }
            });
        }
        if (contactSubmit != null) {
            contactSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submitContract();
                }
            });
        }
        // afterViews runs only after every field above is assigned and every listener attached.
        afterViews();
    }

    /**
     * A missing key leaves that field's current value untouched, and a missing Bundle leaves both
     * fields unchanged.
     */
    private void injectExtras_() {
        Bundle args_ = getIntent().getExtras();
        if (args_ != null) {
            if (args_.containsKey(CONTACT_TYPE_EXTRA)) {
                contactType = args_.getString(CONTACT_TYPE_EXTRA);
            }
            if (args_.containsKey(M_LOC_EXTRA)) {
                // The extra has to be a LocationInfo stored as Serializable, as
                // IntentBuilder_.mLoc writes it; any other type makes this cast throw.
                mLoc = ((LocationInfo) args_.getSerializable(M_LOC_EXTRA));
            }
        }
    }

    /**
     * Re-reads the extras so contactType and mLoc follow the new intent; views already bound are
     * not refreshed here.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Each UI-thread override posts to handler_ and returns at once, so it can be called from
     * background tasks; the base call runs later, after the caller has moved on, even when the
     * caller is already on the main thread.
     */
    @Override
    public void longToast(final String msg) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                AddressAddActivity_.super.longToast(msg);
            }
        });
    }

    @Override
    public void showNetLoadingDialog() {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                AddressAddActivity_.super.showNetLoadingDialog();
            }
        });
    }

    @Override
    public void showToast(final String msg) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                AddressAddActivity_.super.showToast(msg);
            }
        });
    }

    @Override
    public void hideNetLoadingDialog() {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                AddressAddActivity_.super.hideNetLoadingDialog();
            }
        });
    }

    @Override
    public void enabledView(final View view) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                AddressAddActivity_.super.enabledView(view);
            }
        });
    }

    @Override
    public void showToast(final Exception exception) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                AddressAddActivity_.super.showToast(exception);
            }
        });
    }

    @Override
    public void disabledView(final View view) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                AddressAddActivity_.super.disabledView(view);
            }
        });
    }

    @Override
    public void showNetLoadingDialog(final boolean isno) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                AddressAddActivity_.super.showNetLoadingDialog(isno);
            }
        });
    }

    @Override
    public void showlister() {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                AddressAddActivity_.super.showlister();
            }
        });
    }

    /**
     * Each background override queues the base call on BackgroundExecutor and returns immediately;
     * any Throwable is handed to the default uncaught exception handler instead of being lost
     * inside the worker.
     */
    @Override
    public void progressWheelStopSpin() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    AddressAddActivity_.super.progressWheelStopSpin();
                } catch (Throwable e) {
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
                    AddressAddActivity_.super.progressWheelSpin();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * The coordinate is captured as final, so the queued task uses the value passed at call time.
     */
    @Override
    public void queryAddress(final LatLng locationInfo) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    AddressAddActivity_.super.queryAddress(locationInfo);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Callers get neither a result nor an exception back; the outcome is only visible through what
     * the base method itself does.
     */
    @Override
    public void submitContractToServer() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    AddressAddActivity_.super.submitContractToServer();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builds the launch Intent for AddressAddActivity_ and remembers a launching fragment so the
     * result goes back to it.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, AddressAddActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The context comes from the fragment's host activity.
            super(fragment.getActivity(), AddressAddActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), AddressAddActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Precedence is support fragment, then platform fragment, then the builder's context, so
         * the result reaches whichever object launched the screen.
         */
        @Override
        public void startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            }
            else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode);
                }
                else {
                    super.startForResult(requestCode);
                }
            }
        }

        /**
         * Stores the value under CONTACT_TYPE_EXTRA, which injectExtras_ reads back into
         * contactType.
         */
        public IntentBuilder_ contactType(String contactType) {
            return super.extra(CONTACT_TYPE_EXTRA, contactType);
        }

        /**
         * Stores the location under M_LOC_EXTRA as a Serializable, which injectExtras_ casts back
         * into mLoc.
         */
        public IntentBuilder_ mLoc(LocationInfo mLoc) {
            return super.extra(M_LOC_EXTRA, mLoc);
        }
    }
}
