/*
 * Collects free-text feedback and sends it through the login service. click rejects empty text
 * with a toast and otherwise calls submit, which runs on a background thread. submit disables the
 * button, builds a FeedBackVo, posts it, and clears the text on the UI thread through refreshPage.
 * The button is re-enabled afterwards whether the call succeeded or threw an exception.
 */
package net.cyleria.activity.login;

import android.text.TextUtils;
import android.widget.EditText;

import net.cyleria.HoauAppApplication;
import net.cyleria.R;
import net.cyleria.activity.BaseActionBarActivity;
import net.cyleria.model.FeedBackVo;
import net.cyleria.model.User;
import net.cyleria.service.ILoginService;
import net.cyleria.shared.BusinessException;
import net.cyleria.util.StringUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.rest.RestService;

@EActivity(R.layout.activity_feedback)
public class FeedbackActivity extends BaseActionBarActivity {

	@App
	protected HoauAppApplication application;

	@RestService
	ILoginService iLoginService;

	@ViewById(R.id.feedback_textid)
	EditText text;

	@AfterViews
	void load() {
		initHeader();
	}

	@Click(R.id.feedback_buttonid)
	void click() {
		if (!TextUtils.isEmpty(text.getText().toString())) {

			submit();

		} else {
			showToast(getResources().getString(R.string.feedback_infonotnull));
		}

	}

	@Background
	void submit() {
		disabledView(findViewById(R.id.feedback_buttonid));

		try {
			User user = application.getCurrentUser();

			// The user id is taken in this order: the current user's id, then the push
			// registration's user id, then the default "0000".
			String userId = "0000";
			FeedBackVo feedBackVo = new FeedBackVo();
			if (!StringUtils.isEmpty(user.getId())) {
				userId = user.getId();
			} else if (HoauAppApplication.getPushVo() != null && !StringUtils.isEmpty(HoauAppApplication.getPushVo().getBaidu_userid())) {
			    userId = HoauAppApplication.getPushVo().getBaidu_userid();
			}
			feedBackVo.setUserId(userId);
			feedBackVo.setFbContent(text.getText().toString());

			iLoginService.feedbackInfo(feedBackVo);

			// The success toast and the clearing of the text are reached only when feedbackInfo
			// returns without throwing.
			longToast(getResources().getString(R.string.feedback_submitinfo));

			refreshPage();

		} catch (BusinessException e) {
			showToast(e.getErrMsg());
		} catch (Exception e) {
			// Every failure other than a BusinessException shows a generic network-error message.
			showToast("网络异常请稍后再试");
			e.printStackTrace();
		}

		enabledView(findViewById(R.id.feedback_buttonid));
	}

	@UiThread
	void refreshPage() {
		text.getText().clear();
	}

}
