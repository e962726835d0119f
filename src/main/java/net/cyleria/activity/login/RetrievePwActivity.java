/*
 * Lets a user set a new password after proving they own an 11-digit phone number. The code button
 * checks the number, resets the shared seconds counter to 60 and starts getVCode. getVCode signs
 * and sends the code request and starts the once-a-second countdown in vcBtnDelay, which keeps the
 * button disabled. The reset button runs verificationComponent and, if every field passes,
 * verifyPassword sends the number, code and new password. It then stores the returned user in the
 * application with those credentials and opens the main screen. Background work touches views only
 * through subclass wrappers that post to the main thread.
 */
package net.cyleria.activity.login;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import java.util.concurrent.atomic.AtomicInteger;

import net.cyleria.R;
import net.cyleria.activity.BaseActionBarActivity;
import net.cyleria.activity.main.MainActivity_;
import net.cyleria.model.RegisterVo;
import net.cyleria.model.User;
import net.cyleria.model.ValidateCodeVo;
import net.cyleria.service.ILoginService;
import net.cyleria.service.RegisterService;
import net.cyleria.shared.BusinessException;
import net.cyleria.util.AppUtil;
import net.cyleria.util.Signature;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.rest.RestService;

/**
 * 找回密码
 */
@EActivity(R.layout.activity_login_retrieve_pw)
public class RetrievePwActivity extends BaseActionBarActivity{
	/**
	 * REST client for the reset call; the subclass assigns it in onCreate, before any view exists.
	 */
	@RestService
	ILoginService iLoginService;
	
	@ViewById(R.id.retrieve_text_phone)
	EditText userphone;//手机号
	
	@ViewById(R.id.retrieve_edittext_verificationcode)
	EditText verificationcode;//验证码
	
	@ViewById(R.id.retrieve_btn_verificationcode_id)
	Button verificationcodebutton;//获取验证码按钮
	
	@ViewById(R.id.retrieve_edittext_passwd)
	EditText npassword;//密码
	
	@ViewById(R.id.retrievebuttonid)
	Button retrievebutton;//找回密码
	
	@RestService
	RegisterService registerService;
	
	//找回密码 获取验证码 倒计时时间
	AtomicInteger seconds = new AtomicInteger(60); 
	@AfterViews
	void initView(){
		// Runs once the subclass has bound every view and click handler.
		initHeader();
	}
	
	/**
	 * 登陆
	 */
	@Click(R.id.head_right)
	void toLogin(){
		// Opens the login screen without finishing this one, so this form stays beneath it in the
		// task.
		Intent intent = new Intent();
		intent.setClass(RetrievePwActivity.this,LoginActivity_.class);
		startActivity(intent);
	}
	
	/**
	 * 找回密码
	 */
	@Click(R.id.retrievebuttonid)
	void resetpwd(){
		// verifyPassword starts only when every field passes; on failure verificationComponent has
		// already shown the reason.
		if(verificationComponent())
			verifyPassword();
	}
	
	@Background
	void verifyPassword(){
		
		// Keeps the reset button disabled for the whole request so it cannot be sent twice; the
		// call after the catch blocks re-enables it on every path, success included.
		disabledView(retrievebutton);
		try {
		
			RegisterVo registerVo = new RegisterVo();
			registerVo.setPhoneNum(userphone.getText().toString());
			registerVo.setValiCode(verificationcode.getText().toString());
			registerVo.setPassword(npassword.getText().toString());
			
			User user = iLoginService.resetpwd(registerVo);
			// The phone number becomes the username and the new password is kept on the stored
			// user, overwriting whatever the server returned in those two fields.
			user.setUsername(registerVo.getPhoneNum());
			user.setPassword(registerVo.getPassword());
			this.application.setUser(user);
			Intent intent = new Intent();
			intent.setClass(RetrievePwActivity.this,MainActivity_.class);
			startActivity(intent);
			// Finishing means back from the main screen does not return to this form.
			finish();	
		} catch (BusinessException e) {
			// Server-reported business errors show their own message; any other exception shows a
			// generic network message.
			showToast(e.getErrMsg());
		}catch (Exception e) {
			showToast("网络异常请稍后再试");
			e.printStackTrace();
		}
		enabledView(retrievebutton);
	}
	
	/**
	 * 获取验证码
	 */
	@Click(R.id.retrieve_btn_verificationcode_id)
	void getVerificationCode(){
		String mobileNo = userphone.getText().toString();
		// Only the trimmed length is checked, so any 11 characters pass; shorter or longer input
		// gets the input-mobile toast and sends no request.
		if(mobileNo!=null && mobileNo.trim().length()==11){
			verificationcodebutton.setEnabled(false);
			// Restarting at 60 keeps the button disabled for about 61 seconds. The first tick, one
			// second later, shows 59 and the tick at 60 s shows 0 and sets the counter to 0. The
			// tick at 61 s restores the button.
			seconds.set(60);
			getVCode(mobileNo);
		}else{
			showToast(getResources().getString(R.string.register_showtoast_inputmobile));
		}
		
	}
	/**
	 * 获取验证码
	 */
	@Background
	void getVCode(String mobile){
		try {
			// The countdown is scheduled before the request, so it runs while the network call
			// blocks. The error paths below set the counter to 0, so the next tick re-enables the
			// button early.
			vcBtnDelay();
			int appType = 2;
			String time = String.valueOf(System.currentTimeMillis());
			// The signed string is the number, the app type and the millisecond time joined with
			// no separator. For example, number 12345678901 at time 1000 gives 1234567890121000.
			// The same time and the result are sent with the request.
			String connectStr = mobile+appType+time; 
			String key = Signature.calculateRFC2104HMACEx(connectStr);
			ValidateCodeVo result = registerService.getVerificationCodeNew(mobile, appType ,time ,key);
			// Runs on the main thread through the subclass; the errcode alone decides success.
			updateUI(result);
			
		} catch (BusinessException e) {
			seconds.set(0);
			showToast(e.getErrMsg());
		} catch(Exception e)
		{
			showToast("网络异常请稍后再试");
			e.printStackTrace();
			seconds.set(0);
		}
	}
	
	@UiThread
	void updateUI(ValidateCodeVo result){
		// Only the success code lets the countdown continue; any other code zeroes the counter and
		// shows the server's message.
		if(AppUtil.EXCEPTION_STATUS_SUCCESS.equals(result.getErrcode())){
			showToast(getResources().getString(R.string.register_showtoast_msgsend));
		}else
		{
			seconds.set(0);
			showToast(result.getErrmsg());
		}
	}
	
	@UiThread(delay=1000)
	void verificationcodebuttonDelay(){
		// Same one-second countdown as vcBtnDelay, driven by the same seconds counter.
		if(seconds.get()>0)
		{
			//button会变灰色
			verificationcodebutton.setBackgroundResource(R.drawable.round_corner_button_forbidden);
			verificationcodebutton.setTextColor(this.getResources().getColor(R.color.white));
			verificationcodebutton.setText(String.valueOf(seconds.get()-1) + "秒后重发");
			seconds.set(seconds.get()-1);
			verificationcodebuttonDelay();
		}
		else
		{
			//button颜色还原
			verificationcodebutton.setText(getResources().getString(R.string.register_btn_verificationcode));
			verificationcodebutton.setBackgroundResource(R.drawable.round_corner_button);
			verificationcodebutton.setTextColor(this.getResources().getColor(R.color.hoau_red));
			verificationcodebutton.setEnabled(true);
		}
	}
	
	@UiThread(delay=1000)
	void vcBtnDelay(){
		// Each tick paints the disabled style and shows the value after decrementing. When the
		// counter is already 0, it restores the normal style and text and re-enables the button.
		if(seconds.get()>0)
		{
			//button会变灰色
			verificationcodebutton.setBackgroundResource(R.drawable.round_corner_button_forbidden);
			verificationcodebutton.setTextColor(this.getResources().getColor(R.color.white));
			verificationcodebutton.setText(String.valueOf(seconds.get()-1) + "秒后重发");
			seconds.set(seconds.get()-1);
			// The subclass override posts this self-call one second later, so the recursion
			// becomes one tick per second instead of an immediate loop.
			vcBtnDelay();
		}
		else
		{
			//button颜色还原
			verificationcodebutton.setText(getResources().getString(R.string.register_btn_verificationcode));
			verificationcodebutton.setBackgroundResource(R.drawable.round_corner_button);
			verificationcodebutton.setTextColor(this.getResources().getColor(R.color.hoau_red));
			verificationcodebutton.setEnabled(true);
		}
	}
	/**
	 * 验证输入的数据是否合法
	 * @return 等于true说明输入合法，否则不合法
	 */
	boolean verificationComponent(){
		String mobileNo = userphone.getText().toString();
		String passcode = verificationcode.getText().toString();
		String npwd = npassword.getText().toString();
		//检测用户名是否正确11位
		if(mobileNo!=null && mobileNo.trim().length()==11){
			if(TextUtils.isEmpty(passcode)){
				showToast(getResources().getString(R.string.register_showtoast_invalidvcode));
			}
			else if(TextUtils.isEmpty(npwd))
			{
				showToast(getResources().getString(R.string.register_showtoast_passwdisnull));
			}
			else {
				return true;
			}
		} else{
			showToast(getResources().getString(R.string.register_showtoast_inputmobile));
		}
		
		return false;
	}
}
