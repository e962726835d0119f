/*
 * Lets a user send a feedback message with a type, subject, text, waybill and contact details.
 * afterViews builds the type-picker dialog and, for a logged-in user, fills in the name and phone
 * fields. Tapping the type field opens the dialog, and picking a row writes that label into the
 * field. Submitting checks the form on the UI thread, maps the label back to a number and hands
 * the result to submitMsg, which calls the feedback service in the background and closes the
 * screen on success.
 */
package net.cyleria.activity.feedback;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cyleria.R;
import net.cyleria.activity.BaseActionBarActivity;
import net.cyleria.model.NewFeedbackVo;
import net.cyleria.service.NewFeedBackService;
import net.cyleria.shared.BusinessException;
import net.cyleria.ui.CustomListView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FocusChange;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.annotations.rest.RestService;

@EActivity(R.layout.activity_new_feedback)
public class NewFeedbackActivity extends BaseActionBarActivity {
	
	@ViewById(R.id.newfeedback_edit_feedbacktype_id)
	TextView feedBackType;
	
	@ViewById(R.id.newfeedback_edit_theme_id)
	EditText theme;
	
	@ViewById(R.id.newfeedback_msg_edit_id)
	EditText feedbackmsg;
	
	@ViewById(R.id.newfeedback_add_edit_waybill_id)
	EditText waybill;
	
	@ViewById(R.id.newfeedback_edit_username_id)
	EditText feedbackuser;
	
	@ViewById(R.id.newfeedback_edit_phone_id)
	EditText feedbackphone;
	
	@ViewById(R.id.newfeedback_add_submit_but_id)
	Button submitbut;
	
	/**
	 * Bound to the same views as feedbackuser and feedbackphone, so the filled-in name and phone
	 * are what gets submitted unless the user edits them.
	 */
	@ViewById(R.id.newfeedback_edit_username_id)
	EditText username;
	@ViewById(R.id.newfeedback_edit_phone_id)
	EditText userphone;
	
	@StringRes(R.string.newfeedback_dialog_theme_consult)
	String consult;
	@StringRes(R.string.newfeedback_dialog_theme_suggest)
	String suggest;
	@StringRes(R.string.newfeedback_dialog_theme_complaint)
	String complaint;
	
	/**
	 * Rows of the type list. Each row holds its index under "id" and its label under "fbType",
	 * which the adapter displays.
	 */
	List<HashMap<String, Object>> data;
	String fbTypes[];
	
	CustomListView fbTypeListView;
	
	Dialog dialog;
	
	@RestService
	NewFeedBackService fbservice;
	
	
	View dialogView;
	
	@AfterViews
	void afterViews(){
		initHeader();
		initDialog();
		if (application.isLogin()){
			username.setText(application.getCurrentUser().getNickname());
			userphone.setText(application.getCurrentUser().getMobile());
		}
	}
	
	/**
	 * The dialog, list view, data and labels are created only on the first call, but rows are
	 * appended to data on every call. afterViews calls this once, so the list holds three rows.
	 */
	void initDialog(){
		if (dialog==null){
			
			dialog = new Dialog(NewFeedbackActivity.this,R.style.dialog);
			dialogView=LayoutInflater.from(NewFeedbackActivity.this).inflate(R.layout.dialog_newfeedback_theme, null);
		
			dialog.setContentView(dialogView);
		}
		if (fbTypeListView==null){
			
			fbTypeListView = (CustomListView)dialogView.findViewById(R.id.newfeedback_theme_listdialog_id);
			data = new ArrayList<HashMap<String, Object>>();
			// Order matters: list positions 0, 1 and 2 map to consult, suggest and complaint in
			// the click listener, and submit compares against the same strings.
			fbTypes= new String[]{consult,suggest,complaint};
	
		}
		HashMap<String,Object> item;
		for (int i = 0; i < fbTypes.length; i++) {
			item = new HashMap<String,Object>();
			item.put("id", i);
			item.put("fbType", fbTypes[i]);
			data.add(item);
			
		}
		SimpleAdapter adapter = new SimpleAdapter(NewFeedbackActivity.this, data,
				R.layout.item_newfeedback_theme,
				new String[] {"fbType" },
				new int[] { R.id.item_newfeedback_theme_text });
		adapter.notifyDataSetChanged();
		fbTypeListView.setAdapter(adapter);
		fbTypeListView.setOnItemClickListener(onitemclicklistener);
		
	}
	
	
	AdapterView.OnItemClickListener onitemclicklistener = new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Only the label text is kept. Submit turns it back into 1, 2 or 3 by comparing
			// strings.
			switch (position) {
			case 0:
				
				feedBackType.setText(consult);
				break;
			case 1:
				
				feedBackType.setText(suggest);

				break;
			case 2:
				feedBackType.setText(complaint);
				
				break;
			}
			// hide, unlike dismiss, keeps the dialog ready for the next tap. onDestroy dismisses
			// it.
			dialog.hide();
		}
		
	};
	
	
	@FocusChange({R.id.newfeedback_edit_username_id,R.id.newfeedback_edit_phone_id
		,R.id.newfeedback_add_edit_waybill_id,R.id.newfeedback_edit_theme_id
		,R.id.newfeedback_msg_edit_id})
	void focusChangedOnSomeTextViews(View v,boolean hasFocus){
		// hide the hint while focused, keeping it in the tag to restore later
		EditText et = (EditText) v;
		if (!hasFocus) {
			// Restores the hint from the tag, which the focus-gained branch stored earlier.
			et.setHint(et.getTag().toString());
		} else {
			String hint = et.getHint().toString();
			et.setTag(hint);
			et.setHint(null);
		}
		
		
	}
	
	@Click(value={R.id.newfeedback_edit_feedbacktype_id,R.id.newfeedback_add_submit_but_id})
	void feedbackType(View view){
		switch (view.getId()) {
		case R.id.newfeedback_edit_feedbacktype_id:
			dialog.show();
			break;
		case R.id.newfeedback_add_submit_but_id:
			// The checks run in order: type, subject, then text. The first empty field shows a
			// toast, and break leaves the switch without submitting.
			NewFeedbackVo feedbackvo = new NewFeedbackVo();
			String typestr = feedBackType.getText().toString();
			if (!TextUtils.isEmpty(typestr)) {
				if (consult.equals(typestr)){
					feedbackvo.setFeedbacktype(1);
				}else if (suggest.equals(typestr)){
					feedbackvo.setFeedbacktype(2);
				}else{
					// Any non-empty label other than consult or suggest becomes 3. For example,
					// "complaint" maps to 3.
					feedbackvo.setFeedbacktype(3);
				}
			}else{
				showToast("请选择反馈类型");
				break;
			}
			if (!TextUtils.isEmpty(theme.getText().toString())) {
				feedbackvo.setTheme(theme.getText().toString());
			}else{
				showToast("请输入主题");
				break;
			}
			if (!TextUtils.isEmpty(feedbackmsg.getText().toString())) {
				feedbackvo.setFeedbackmsg(feedbackmsg.getText().toString());
			}else{
				showToast("请输入反馈内容");
				break;
			}
			// Waybill, name and phone are optional and sent as typed, possibly empty. The user id
			// is set only when logged in.
			feedbackvo.setWaybill(waybill.getText().toString());
			feedbackvo.setUsername(feedbackuser.getText().toString());
			feedbackvo.setContactway(feedbackphone.getText().toString());
			if (application.isLogin()){
				feedbackvo.setUserid(application.getCurrentUser().getId());
			}
			
			submitMsg(feedbackvo);
			
			
			break;
		}
		
		
	}
	
	@Background
	void submitMsg(NewFeedbackVo newvo){
		showNetLoadingDialog();
		disabledView(submitbut);
		try {

			fbservice.addfeedback(newvo);
			hideNetLoadingDialog();
			showToast("提交成功");
			NewFeedbackActivity.this.finish();
		} catch (BusinessException e) {
			hideNetLoadingDialog();
			showToast(e.getErrMsg());
		}
		
		enabledView(submitbut);
		
	}

	@Override
	protected void onDestroy() {
		// Dismisses the dialog so its window does not outlive the activity. Any exception is
		// swallowed so that super.onDestroy still runs.
		try {
			dialog.dismiss();
			
		} catch (Exception e) {
		}
		
		super.onDestroy();
	}

}
