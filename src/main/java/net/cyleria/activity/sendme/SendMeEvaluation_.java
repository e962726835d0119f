/*
 * Subclass of SendMeEvaluation that performs its view binding, injection and threading at runtime.
 * onCreate installs its own view-change notifier while init_ loads strings, the application, the
 * REST service and the order extra; setContentView then fires onViewChanged, which looks up the
 * views, fills the button and checkbox lists, wires the submit click and finally calls init.
 * Overrides of the UI helpers and of handBack post to a main-thread handler, while submit and the
 * progress-wheel methods run on BackgroundExecutor. IntentBuilder_ builds the launching intent
 * with the order extra and starts it for a result from an activity or from either kind of
 * fragment.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rey.material.widget.RadioButton;

import java.util.ArrayList;

import net.cyleria.HoauAppApplication_;
import net.cyleria.R;
import net.cyleria.model.ResBaseVo;
import net.cyleria.model.SendMeOrderVO;
import net.cyleria.model.ServiceEvaluateVo;
import net.cyleria.service.ISendMeOrderService_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SendMeEvaluation_ extends SendMeEvaluation
		implements HasViews, OnViewChangedListener {

	/**
	 * Key under which IntentBuilder_.orderVo stores the order and injectExtras_ reads it back.
	 */
	public static final String ORDER_VO_EXTRA = "sendMeOrder";
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
	/**
	 * Bound to the main looper, so posted runnables run on the UI thread whichever thread calls
	 * the overrides below.
	 */
	private Handler handler_ = new Handler(Looper.getMainLooper());

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The swapped-in notifier is current only while init_ registers this activity, so the
		// listener attaches to onViewChangedNotifier_; the previous notifier is restored after
		// super.onCreate.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
				.replaceNotifier(onViewChangedNotifier_);
		// Runs before super.onCreate so the fields, the service and orderVo are set before any
		// view-change callback can fire.
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// Called last, so onViewChanged and through it init run only after the order extra is
		// injected; init needs orderVo for its list row.
		setContentView(R.layout.activity_send_me_evaluation);
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier
				.registerOnViewChangedListener(this);
		satisfactionRBList = new ArrayList();
		mCheckBox = new ArrayList();
		Resources resources_ = this.getResources();
		alert = resources_.getString(R.string.sendme_ordermanager_secc);
		titleStr = resources_
				.getString(R.string.title_activity_send_me_evaluation);
		backGroundColor = resources_.getColor(R.color.background);
		application = HoauAppApplication_.getInstance();
		iSendMeOrderService = new ISendMeOrderService_(this);
		injectExtras_();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Every setContentView variant re-runs onViewChanged so the fields point at the new views.
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view,
			ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	public static SendMeEvaluation_.IntentBuilder_ intent(Context context) {
		return new SendMeEvaluation_.IntentBuilder_(context);
	}

	public static SendMeEvaluation_.IntentBuilder_ intent(Fragment fragment) {
		return new SendMeEvaluation_.IntentBuilder_(fragment);
	}

	public static SendMeEvaluation_.IntentBuilder_ intent(
			android.support.v4.app.Fragment fragmentSupport) {
		return new SendMeEvaluation_.IntentBuilder_(fragmentSupport);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// Cleared first so a second content view does not append duplicates. Adding rb_1, rb_2 and
		// checkbox1 to checkbox3 in that order makes each list index equal the tag init sets and
		// the indexes the radio listener uses.
		satisfactionRBList.clear();
		mCheckBox.clear();
		rightImage1 = ((ImageView) hasViews.findViewById(R.id.head_right_img1));
		rightText = ((TextView) hasViews.findViewById(R.id.head_right));
		title = ((TextView) hasViews.findViewById(R.id.head_title));
		backImage = ((ImageView) hasViews.findViewById(R.id.head_left));
		rightImage2 = ((ImageView) hasViews.findViewById(R.id.head_right_img2));
		listView = ((ListView) hasViews
				.findViewById(R.id.order_evaluate_list));
		adviceEdit = ((EditText) hasViews
				.findViewById(R.id.order_evaluate_edit));
		View view = hasViews.findViewById(R.id.rb_1);
		RadioButton radioButton = ((RadioButton) view);
		// A view missing from the layout is skipped, leaving a shorter list.
		if (radioButton != null) {
			satisfactionRBList.add(radioButton);
		}
		View rb2View = hasViews.findViewById(R.id.rb_2);
		RadioButton radioButton2 = ((RadioButton) rb2View);
		if (radioButton2 != null) {
			satisfactionRBList.add(radioButton2);
		}
		View checkbox1View = hasViews.findViewById(R.id.checkbox1);
		CheckBox checkBox = ((CheckBox) checkbox1View);
		if (checkBox != null) {
			mCheckBox.add(checkBox);
		}
		View checkbox2View = hasViews.findViewById(R.id.checkbox2);
		CheckBox checkBox2 = ((CheckBox) checkbox2View);
		if (checkBox2 != null) {
			mCheckBox.add(checkBox2);
		}
		View checkbox3View = hasViews.findViewById(R.id.checkbox3);
		CheckBox checkBox3 = ((CheckBox) checkbox3View);
		if (checkBox3 != null) {
			mCheckBox.add(checkBox3);
		}
		View submitView = hasViews.findViewById(R.id.order_evaluate_submit);
		if (submitView != null) {
			submitView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					SendMeEvaluation_.this.onSubmit();
				}
			});
		}
		// Called after every lookup, so init sees the bound views and the filled lists.
		init();
	}

	private void injectExtras_() {
		// orderVo keeps its current value when there are no extras or the key is absent.
		Bundle extras_ = getIntent().getExtras();
		if (extras_ != null) {
			if (extras_.containsKey("sendMeOrder")) {
				orderVo = (SendMeOrderVO) extras_
						.getSerializable("sendMeOrder");
			}
		}
	}

	@Override
	public void setIntent(Intent newIntent) {
		super.setIntent(newIntent);
		injectExtras_();
	}

	/**
	 * Each UI helper override defers the base method to the main thread, so the background submit
	 * can call showNetLoadingDialog, showToast and hideNetLoadingDialog directly; the call returns
	 * before that work is done.
	 */
	public void enabledView(final View view) {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				SendMeEvaluation_.super.enabledView(view);
			}
		});
	}

	public void showNetLoadingDialog(final boolean isno) {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				SendMeEvaluation_.super.showNetLoadingDialog(isno);
			}
		});
	}

	public void showToast(final String msg) {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				SendMeEvaluation_.super.showToast(msg);
			}
		});
	}

	public void disabledView(final View view) {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				SendMeEvaluation_.super.disabledView(view);
			}
		});
	}

	public void showNetLoadingDialog() {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				SendMeEvaluation_.super.showNetLoadingDialog();
			}
		});
	}

	public void hideNetLoadingDialog() {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				SendMeEvaluation_.super.hideNetLoadingDialog();
			}
		});
	}

	public void showToast(final Exception exception) {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				SendMeEvaluation_.super.showToast(exception);
			}
		});
	}

	public void longToast(final String msg) {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				SendMeEvaluation_.super.longToast(msg);
			}
		});
	}

	/**
	 * Posted the same way, so the toast, setResult and finish in the base handBack run on the UI
	 * thread.
	 */
	public void handBack(final ResBaseVo resBasVo) {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				SendMeEvaluation_.super.handBack(resBasVo);
			}
		});
	}

	public void progressWheelStopSpin() {
		// Runs the base method on BackgroundExecutor; any Throwable goes to the default uncaught
		// exception handler rather than back to the caller.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
			public void execute() {
				try {
					SendMeEvaluation_.super.progressWheelStopSpin();
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler()
							.uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	public void progressWheelSpin() {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
			public void execute() {
				try {
					SendMeEvaluation_.super.progressWheelSpin();
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler()
							.uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	public void submit(final ServiceEvaluateVo vo) {
		// The blocking service call inside super.submit occupies this background task, not the UI
		// thread. BusinessException is handled inside super.submit; any other Throwable reaches
		// the default uncaught exception handler.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
			public void execute() {
				try {
					SendMeEvaluation_.super.submit(vo);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler()
							.uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	public static class IntentBuilder_
			extends ActivityIntentBuilder<SendMeEvaluation_.IntentBuilder_> {

		private Fragment fragment_;
		private android.support.v4.app.Fragment fragmentSupport_;

		public IntentBuilder_(Context context) {
			// Plain context launch; startForResult then falls through to the base builder.
			super(context, SendMeEvaluation_.class);
		}

		public IntentBuilder_(Fragment fragment) {
			super(fragment.getActivity(), SendMeEvaluation_.class);
			fragment_ = fragment;
		}

		public IntentBuilder_(android.support.v4.app.Fragment fragment) {
			super(fragment.getActivity(), SendMeEvaluation_.class);
			fragmentSupport_ = fragment;
		}

		/**
		 * Prefers the support fragment, then the platform fragment, so the result reaches that
		 * fragment's onActivityResult; otherwise the base builder starts it from the context.
		 */
		public void startForResult(int requestCode) {
			if (fragmentSupport_ != null) {
				fragmentSupport_.startActivityForResult(intent, requestCode);
			} else {
				if (fragment_ != null) {
					fragment_.startActivityForResult(intent, requestCode);
				}	else{
					super.startForResult(requestCode);
				}
			}
		}

		public SendMeEvaluation_.IntentBuilder_ orderVo(SendMeOrderVO orderVo) {
			// Stores the order under the key injectExtras_ reads, where it is taken back with
			// getSerializable.
			return super.extra("sendMeOrder", orderVo);
		}

	}

}
