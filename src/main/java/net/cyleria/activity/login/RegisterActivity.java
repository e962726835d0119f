/*
 * Runs phone-number sign-up: the user requests a verification code, ticks the agreement box, then
 * submits number, code and password. Clicks reach getVerificationCode or registerup through
 * viewClick; these validate on the UI thread and hand off to getVCode and submit, which
 * RegisterActivity_ runs in the background, while updateUI, registBtnEnabled and vcBtnDelay run on
 * the main thread. The seconds counter links the one-second resend countdown with the code
 * request. A successful sign-up stores the user, logs in with the same credentials and closes the
 * screen.
 */
package net.cyleria.activity.login;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.cyleria.HoauAppApplication;
import net.cyleria.R;
import net.cyleria.activity.BaseActionBarActivity;
import net.cyleria.model.LoginVo;
import net.cyleria.model.PushUserVo;
import net.cyleria.model.RegisterVo;
import net.cyleria.model.User;
import net.cyleria.model.ValidateCodeVo;
import net.cyleria.service.ILoginService;
import net.cyleria.service.RegisterService;
import net.cyleria.shared.BusinessException;
import net.cyleria.util.AppUtil;
import net.cyleria.util.Signature;
import net.cyleria.util.StringUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;
import org.androidannotations.annotations.rest.RestService;

@EActivity(R.layout.activity_register)
@NoTitle
public class RegisterActivity extends BaseActionBarActivity {
	@ViewById(R.id.register_btn_verificationcode_id)
	Button vcbtn;
	@ViewById(R.id.register_checkbox_agree_id)
	ImageView agreeck;
	@ViewById(R.id.register_btn_register_id)
	Button registerbtn;
	@ViewById(R.id.register_edittext_passwd)
	EditText passwdview;
	@ViewById(R.id.register_edittext_mobilephone)
	EditText mobilephone;
	@ViewById(R.id.register_textview_agreement_id)
	TextView promptTextView;
	@ViewById(R.id.register_edittext_verificationcode)
	EditText verificationcode;
	
	@RestService
	RegisterService registerService;
	@RestService
	ILoginService iLoginService;
	@ColorRes(R.color.font_color_blue)
	int hoaublue;
	@ColorRes(R.color.hoau_red)
	int hoaured;
	
	
	/**
	 * Starts false, so the agreement box must be tapped once before registerup sends anything.
	 */
	boolean isAgree;
	
	/**
	 * Shared by the UI-thread countdown, which decrements it, and the background request, which
	 * zeroes it on failure to end the countdown early.
	 */
	AtomicInteger seconds = new AtomicInteger(60);


	private String patternCoder = "[a-zA-Z0-9]{4}"; 
	private SmsObserver smsObserver;
	private Uri SMS_INBOX = Uri.parse("content://sms/"); 


	public Handler smsHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
		}
	};
	


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@AfterViews
	void afterViews() {
     initHeader();
	}
	
	@AfterViews
	void init() {
		
	}

	void getVerificationCode() {
		String mobile = mobilephone.getText().toString();
		// The number must be 11 characters once trimmed; disabling the button before the request
		// keeps a second countdown from starting while one runs.
		if (mobile != null && mobile.trim().length() == 11) {
			vcbtn.setEnabled(false);
			seconds.set(60);
			
			getVCode(mobile);
		} else {
			showToast(getResources().getString(R.string.register_showtoast_inputmobile));
		}
	}

	@Click(R.id.register_checkbox_agree_id)
	void onClickAgree() {
		if (isAgree) {
			agreeck.setImageResource(R.drawable.checkbox_unselect);
			isAgree = false;
		} else {
			agreeck.setImageResource(R.drawable.checkbox_select);
			isAgree = true;
		}
	}


	@Background
	void getVCode(String mobile) {
		showNetLoadingDialog();
		try {	
			// Schedules the first tick one second later on the UI thread while the request
			// proceeds; from 60 the label shows 59 at one second and 0 at sixty, and the button
			// returns at sixty-one.
			vcBtnDelay();
			int appType = 1;
			String time = String.valueOf(System.currentTimeMillis());
			// The HMAC input is the number, the digit 1 and the millisecond timestamp joined with
			// no separator; the same three values are sent along with the key.
			String connectStr = mobile + String.valueOf(appType) + time;
			String key = Signature.calculateRFC2104HMACEx(connectStr);
			ValidateCodeVo result = registerService.getVerificationCodeNew(mobile,appType,time,key);
			updateUI(result);
		} catch (BusinessException e) {
			showToast(e.getErrMsg());
			// With the counter at 0 the next tick takes the restore branch, so the code button is
			// usable again about a second after a failure.
			seconds.set(0);
		} catch (Exception e) {
			seconds.set(0);
			showToast(e.getMessage());
		}
		hideNetLoadingDialog();
	}
	
	@UiThread
	void updateUI(ValidateCodeVo result){	
		if (AppUtil.EXCEPTION_STATUS_SUCCESS.equals(result.getErrcode())) {
			showToast(getResources().getString(R.string.register_showtoast_msgsend));
		} else {
			if (!TextUtils.isEmpty(result.getErrmsg())) {
				showToast(result.getErrmsg());
			} else {
				showToast(getResources().getString(R.string.register_showtoast_msgfailure));
			}

		}	
	}

	void registerup() {
		String mobilenumber = mobilephone.getText().toString();
		String verificationCodetext = verificationcode.getText().toString();
		String passwdtext = passwdview.getText().toString();
		// Checks run in the order agreement, 11-character number, code, password; the first that
		// fails shows its toast and nothing is sent. Only the length test trims the number;
		// RegisterVo gets it as typed.
		if (!isAgree) {
			showToast(getResources().getString(R.string.register_showtoast_selectedagree));
		} else {
			if (TextUtils.isEmpty(mobilenumber)
					|| mobilenumber.trim().length() != 11) {
				showToast(getResources().getString(R.string.register_showtoast_inputmobile));
			} else {
				if (TextUtils.isEmpty(verificationCodetext)) {
					showToast(getResources().getString(R.string.register_showtoast_invalidvcode));
				} else {
					if (TextUtils.isEmpty(passwdtext)) {
						showToast(getResources().getString(R.string.register_showtoast_passwdisnull));
					} else {
						RegisterVo registervo = new RegisterVo();
						registervo.setPassword(passwdtext);
						registervo.setPhoneNum(mobilenumber);
						registervo.setValiCode(verificationCodetext);
						
						submit(registervo);
					}
				}
			}
		}
	}
	@Background
	void submit(RegisterVo registerVo )
	{
		showNetLoadingDialog();
    	try {
    		// Disabled for the whole request; each path below re-enables it, the success path just
    		// before finish().
    		registBtnEnabled(false);
    		User user = registerService.vcSubmit(registerVo);
    		PushUserVo pushvo = HoauAppApplication.getPushVo();
    		// The push binding is sent only when a push id is already known, and its failure is
    		// swallowed so the sign-up result still shows.
    		if(pushvo!=null && !StringUtils.isEmpty(pushvo.getBaidu_userid())){
    		pushvo.setUserid(user.getId());
    		 try {
  	    		iLoginService.pushLogin(pushvo);
  			} catch (Exception e) {
  			}
    		}
    		if(user!=null && AppUtil.EXCEPTION_STATUS_SUCCESS.equals(user.getErrcode())){
    			
    			showToast(getResources()
						.getString(R.string.register_showtoast_registsucceed_juan));
    			application.setUser(user);
    			
    			
    			LoginVo loginVo = new LoginVo();
    			loginVo.setUsername(registerVo.getPhoneNum());
    			loginVo.setPassword(registerVo.getPassword());
    			// Logs in with the credentials just registered; if this throws, the catch blocks
    			// run instead, so finish() is skipped although the user is already stored.
    			iLoginService.login(loginVo);
    			finish();
    		}else{
    			showToast(getResources().getString(R.string.register_showtoast_registfailure)+" "+user.getErrmsg());
    		}
    		registBtnEnabled(true);
    	} catch (BusinessException e) {
    		registBtnEnabled(true);
			showToast(e.getErrMsg());
		} catch (Exception e) {
			showToast(e.getMessage());
			registBtnEnabled(true);
		}
		hideNetLoadingDialog();
	}
	@UiThread
	void registBtnEnabled(boolean enabled){
		registerbtn.setEnabled(enabled);
	}
	

	/**
	 * onChange runs on the thread of the Handler given to the constructor and re-reads the newest
	 * message each time.
	 */
	class SmsObserver extends ContentObserver{  
		public SmsObserver(Context context,Handler handler) {  
			super(handler);  
		}  

		@Override  
		public void onChange(boolean selfChange) {  
			super.onChange(selfChange);  
			//每当有新短信到来时，使用我们获取短消息的方法  
			getSmsFromPhone();  
		}      
	}  
	/** 
	 * 读取最新的短信，若来自验证码发送号码，则用正则取出验证码并填入验证码输入框。
	 */  
	public void getSmsFromPhone() {  

		ContentResolver cr = getContentResolver();  
		String[] projection = new String[] { "body", "address", "person" };

		String where = " date >  "  + (System.currentTimeMillis() - 10 * 60 * 1000);  
		/**10 * 60 * 1000; 是因为我们收短信时，要在10分钟内收取，否则就是无效短信。  
		 * 
		 */  
		Cursor cur = cr.query(SMS_INBOX, projection, where, null, "date desc");
		if (null == cur)  
			return;  
		// Rows are newest first, so only the latest message in the window is examined.
		if (cur.moveToNext()) {  
			String number = cur.getString(cur.getColumnIndex("address"));//手机号  
			cur.getString(cur.getColumnIndex("person"));
			String body = cur.getString(cur.getColumnIndex("body")); 
			//验证码为4位字母或数字
			Pattern pattern = Pattern.compile(patternCoder);  


			Matcher matcher = pattern.matcher(body); 


			// find() takes the first run of four letters or digits anywhere in the body; the match
			// is exactly four long, so the substring keeps it whole, and it is filled in only for
			// the fixed sender address.
			if(matcher.find())  
			{  
				String res = matcher.group().substring(0, 4);  
				if("1069000000000000".equals(number))
				{  
					verificationcode.setText(res);  
				}  

			}  

		}  

	}  

	/**
	 * Each pass shows one less than the counter, then decrements it, so the label counts 59 down
	 * to 0. The self-call goes through the RegisterActivity_ override, which reposts it a second
	 * later, so each pass is one tick; at 0 the button gets its normal label and look back and is
	 * enabled.
	 */
	@UiThread(delay=1000)
	void vcBtnDelay() {
		if (seconds.get() > 0) {
			vcbtn.setBackgroundResource(R.drawable.round_corner_registerbutton_forbidden);
			vcbtn.setTextColor(getResources().getColor(R.color.white));
			vcbtn.setText(String.valueOf(seconds.get() - 1) + "秒后重发");
			vcbtn.setTextColor(getResources().getColor(R.color.hoau_red));
			seconds.set(seconds.get() - 1);
			vcBtnDelay();
		} else {
			vcbtn.setText(getResources().getString(R.string.register_btn_verificationcode));
			vcbtn.setBackgroundResource(R.drawable.round_corner_button);
			vcbtn.setTextColor(getResources().getColor(R.color.hoau_red));
			vcbtn.setEnabled(true);
		}
	}

	// click event
	@Click({R.id.register_btn_verificationcode_id,R.id.register_textview_agreement_id,R.id.register_btn_register_id })
	void viewClick(View v) {
		switch (v.getId()) {
		case R.id.register_btn_verificationcode_id:
			getVerificationCode();
			break;
		// The label turns red while the agreement screen is open; onResume sets it back to blue on
		// return.
		case R.id.register_textview_agreement_id:
			promptTextView.setTextColor(hoaured);
			ProtocolActivity_.intent(this).start();
			break;
		case R.id.register_btn_register_id:
			registerup();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		promptTextView.setTextColor(hoaublue);
	}
	
	

}
