/*
 * Logs a user in with a user name and password, and links to registration and password retrieval,
 * each of which finishes this screen. onLogin checks that both fields are non-empty before it
 * calls verifyPassword on a background thread. verifyPassword logs in, binds the returned user id
 * to the push registration, stores the user in the application, and finishes. A failure shows a
 * toast and leaves the screen open; the button and loading dialog are restored in both cases.
 */
package net.cyleria.activity.login;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import net.cyleria.HoauAppApplication;
import net.cyleria.R;
import net.cyleria.activity.BaseActionBarActivity;
import net.cyleria.model.LoginVo;
import net.cyleria.model.PushUserVo;
import net.cyleria.model.User;
import net.cyleria.service.ILoginService;
import net.cyleria.shared.BusinessException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.rest.RestService;

@EActivity(R.layout.activity_login)
public class LoginActivity extends BaseActionBarActivity {

	@RestService
	ILoginService iLoginService;

	@ViewById(R.id.username)
	EditText username;

	@ViewById(R.id.password)
	EditText password;

	@ViewById(R.id.login_buttonid)
	Button loginbutton;

	@AfterViews
	void afterViews() {
		initHeader();
		// The shared header's right-hand text is relabelled as the registration action.
		rightText.setText(R.string.login_register);
	}

	@Click(R.id.login_registerid)
	void registerClick() {
		Intent intent = new Intent();
		intent.setClass(this, RegisterActivity_.class);
		startActivity(intent);
		finish();
	}

	@Click(R.id.login_retrievepass)
	void retrievePw() {
		Intent intent = new Intent();
		intent.setClass(this, RetrievePwActivity_.class);
		startActivity(intent);
		finish();
	}

	@Click(R.id.login_button)
	void onLogin() {

		if (TextUtils.isEmpty(username.getText().toString())) {

			showToast(getResources().getString(R.string.login_phonehint));

		} else if (TextUtils.isEmpty(password.getText().toString())) {

			showToast(getResources().getString(R.string.login_passwordhint));

		} else {

			verifyPassword();

		}

	}

	@Background
	void verifyPassword() {
		disabledView(loginbutton);

		showNetLoadingDialog();

		LoginVo loginVo = new LoginVo();
		loginVo.setUsername(username.getText().toString());
		loginVo.setPassword(password.getText().toString());

		try {

			// The push registration's user id is overwritten with the logged-in user's id before
			// pushLogin sends it.
			PushUserVo pushvo = HoauAppApplication.getPushVo();

			User user = iLoginService.login(loginVo);
			pushvo.setUserid(user.getId());
			// pushLogin runs before the user is stored, so if it throws, the user is not saved and
			// the screen stays open.
			iLoginService.pushLogin(pushvo);
			
			// The entered user name and password are copied onto the returned user before it
			// becomes the application's current user.
			user.setUsername(loginVo.getUsername());
			user.setPassword(loginVo.getPassword());
			this.application.setUser(user);
			finish();

		} catch (BusinessException e) {
			showToast(e.getErrMsg());
		} catch (Exception e) {
			// Every failure other than a BusinessException shows a generic network-error message.
			showToast("网络异常请稍后再试");
			e.printStackTrace();
		}
		enabledView(loginbutton);
		hideNetLoadingDialog();
	}

	/**
	 * Gives the login button its normal background when both fields have text, and the forbidden
	 * background otherwise.
	 */
	void isTextNotnull() {
		if (!TextUtils.isEmpty(username.getText().toString()) && !TextUtils.isEmpty(password.getText().toString())) {

			loginbutton.setBackgroundResource(R.drawable.round_corner_button);

		} else {
			loginbutton.setBackgroundResource(R.drawable.round_corner_button_forbidden);
		}
	}
}
