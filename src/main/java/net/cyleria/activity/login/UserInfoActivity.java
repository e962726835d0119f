/*
 * Shows the signed-in user's birthdate, mobile, nickname and gender, and sends the edited profile
 * to the server. After view injection, initViewText fills the fields from
 * application.getCurrentUser() and builds the gender dialog, whose item clicks write a resource
 * label into gendertext. userSubmit maps the field texts back onto the current User, disables the
 * submit button and hands off to userSubmitService. That method calls the REST service in the
 * background and re-enables the button in every outcome. On success it stores the returned user
 * and closes the screen.
 */
package net.cyleria.activity.login;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cyleria.R;
import net.cyleria.activity.BaseFragmentActivity;
import net.cyleria.model.User;
import net.cyleria.service.RegisterService;
import net.cyleria.shared.BusinessException;
import net.cyleria.ui.CustomListView;
import net.cyleria.util.AppUtil;
import net.cyleria.util.DatePickerFragment;
import net.cyleria.util.DateUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.rest.RestService;

/**
 * 个人资料
 * 
 */
@EActivity(R.layout.activity_login_userinfo)
public class UserInfoActivity extends BaseFragmentActivity {

	@ViewById(R.id.login_userinfo_layout_brithdate_id)
	LinearLayout datelayout;
	@ViewById(R.id.login_userinfo_edit_brithdate_id)
	TextView brithdateedit;
	@ViewById(R.id.login_userinfo_edit_mobile_id)
	TextView mobileedit;
	@ViewById(R.id.login_userinfo_edit_username_id)
	EditText usernameedit;
	@ViewById(R.id.login_userinfo_btn_submit_id)
	Button submitbtn;
	@ViewById(R.id.login_userinfo_edit_gender_id)
	TextView gendertext;

	@ViewById(R.id.login_userinfo_btn_updatemobile_id)
	ImageView updateMobile;

	/**
	 * These resource labels are both what gendertext shows and what userSubmit compares against,
	 * so the text and the saved gender code stay in step; the genders array only labels the dialog
	 * rows.
	 */
	String manstr;
	String ladystr;

	@RestService
	RegisterService registerService;

	@AfterViews
	void afterViews() {
		initHeader();
	}

	@AfterViews
	void initViewText() {
		manstr = getResources().getString(
				R.string.login_userinfo_gender_man);
		ladystr = getResources().getString(
				R.string.login_userinfo_gender_lady);
		User userinfo = application.getCurrentUser();
		brithdateedit.setText(DateUtil.dateFrom(userinfo.getBirthdate()));
		mobileedit.setText(userinfo.getMobile());
		usernameedit.setText(userinfo.getNickname());
		// Any gender code other than male or female shows an empty label, which userSubmit turns
		// back into 0.
		if (DateUtil.GENDER_MALE == userinfo.getGender()) {
			gendertext.setText(this.manstr);
		} else if (DateUtil.GENDER_FEMALE == userinfo.getGender()) {
			gendertext.setText(this.ladystr);
		} else {
			gendertext.setText("");
		}
		initDialog();
	}

	@Click(R.id.login_userinfo_btn_submit_id)
	void userSubmit() {
		User uinfo = application.getCurrentUser();
		uinfo.setBirthdate(DateUtil.dateFrom(brithdateedit.getText().toString()));
		uinfo.setNickname(usernameedit.getText().toString());
		// If the text matches neither label, the user's existing gender is left unchanged.
		if (TextUtils.isEmpty(this.gendertext.getText())) {
			uinfo.setGender(0);
		} else if (ladystr.equals(this.gendertext.getText())) {
			uinfo.setGender(DateUtil.GENDER_FEMALE);
		} else if (manstr.equals(this.gendertext.getText())) {
			uinfo.setGender(DateUtil.GENDER_MALE);
		}
		// The button is disabled before the request so repeated taps cannot start a second one;
		// every branch of userSubmitService turns it back on.
		submitButtonEnabled(false);
		userSubmitService(uinfo);
	}

	@Background
	void userSubmitService(User userinfo) {
		try {
			User user = registerService.userInfoModify(userinfo);
			submitButtonEnabled(true);
			// Only the success error code stores the returned user and finishes; any other code
			// keeps the screen open and shows errmsg.
			if (AppUtil.EXCEPTION_STATUS_SUCCESS.equals(user.getErrcode())) {
				application.setUser(user);
				showToast("修改成功");
				finish();
			} else {
				showToast("失败 " + user.getErrmsg());
			}
		} catch (BusinessException e) {
			submitButtonEnabled(true);
			showToast(e.getErrMsg());
		} catch (Exception e) {
			showToast(e.getMessage());
			submitButtonEnabled(true);
		}
	}

	/**
	 * Runs on the UI thread so that userSubmitService, which runs in the background, can change
	 * the button.
	 */
	@UiThread
	void submitButtonEnabled(boolean enabled) {
		submitbtn.setEnabled(enabled);
	}

	@Click(R.id.login_userinfo_layout_brithdate_id)
	void brithdateShow() {
		// The picker writes the chosen date into brithdateedit through setET; userSubmit later
		// parses that text with DateUtil.dateFrom.
		DatePickerFragment fragment = new DatePickerFragment();
		fragment.setET(brithdateedit);
		fragment.show(getSupportFragmentManager(), "日期选择");
	}

	
	@Click(R.id.login_userinfo_layout_gender_id)
	void selectGender() {
		dialog.show();
	}

	private static final String[] genders = new String[] { "男", "女" };

	Dialog dialog;
	View dialogView;
	CustomListView genderlistview;

	List<HashMap<String, Object>> data;

	/**
	 * The dialog and its view are created only once, but the row data, adapter and click listener
	 * are rebuilt on each call. Each row map holds its index under "id", and only the "gender" key
	 * is bound to the row's text view.
	 */
	void initDialog() {
		if (dialog == null) {
			dialog = new Dialog(this, R.style.dialog);
			dialogView = LayoutInflater.from(this).inflate(
					R.layout.dialog_userinfo_gender, null);
			dialog.setContentView(dialogView);
		}
		genderlistview = (CustomListView) dialogView
				.findViewById(R.id.login_userinfo_list_dialog_id);
		data = new ArrayList<HashMap<String, Object>>();
		int i = 0;
		for (String gender : genders) {
			HashMap<String, Object> item = new HashMap<String, Object>();
			item.put("id", i);
			item.put("gender", gender);
			data.add(item);
			i++;
		}
		SimpleAdapter adapter = new SimpleAdapter(this, data,
				R.layout.item_userinfo_gender, new String[] {
					    "gender"			}, new int[] {
				R.id.userinfo_gender_text });
		adapter.notifyDataSetChanged();
		genderlistview.setAdapter(adapter);
		genderlistview.setOnItemClickListener(onitemclicklistener);
	}

	AdapterView.OnItemClickListener onitemclicklistener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Positions follow the genders array order: 0 gives the man label and 1 gives the lady
			// label.
			switch (position) {
			case 0:
				gendertext.setText(manstr);
				break;
			case 1:
				gendertext.setText(ladystr);
				break;
			}
			// hide() keeps the dialog for reuse; it is dismissed in onDestroy.
			dialog.hide();
		}

	};

	@Override
	protected void onDestroy() {
		// Any exception from dismiss is swallowed so that super.onDestroy still runs.
		try{
			dialog.dismiss();
		}catch(Exception e){
			
		}
		super.onDestroy();
	}
}
