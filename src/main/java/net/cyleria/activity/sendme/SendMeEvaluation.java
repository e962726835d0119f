/*
 * Collects a customer's evaluation of one delivery order and sends it to the order service. init
 * runs once the views are bound: it shows the passed order in a one-row list, tags the two
 * satisfaction buttons and three complaint boxes with their index, and makes the buttons
 * exclusive. onSubmit requires a satisfaction choice, turns the tags into text, joins the checked
 * complaints into one string and passes a ServiceEvaluateVo to submit, which calls the service off
 * the UI thread. handBack then closes the screen with a result when the reply reports success.
 */
package net.cyleria.activity.sendme;

import android.content.Intent;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.rey.material.widget.RadioButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cyleria.R;
import net.cyleria.activity.BaseActionBarActivity;
import net.cyleria.adapter.SendMeList_NotDidAdapter;
import net.cyleria.model.ResBaseVo;
import net.cyleria.model.SendMeOrderVO;
import net.cyleria.model.ServiceEvaluateVo;
import net.cyleria.service.ISendMeOrderService;
import net.cyleria.shared.BusinessException;
import net.cyleria.util.AppUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewsById;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.annotations.rest.RestService;

@EActivity(R.layout.activity_send_me_evaluation)
public class SendMeEvaluation extends BaseActionBarActivity {

	@ViewsById({ R.id.checkbox1, R.id.checkbox2, R.id.checkbox3 })
	List<CheckBox> mCheckBox;
	@ViewById(R.id.order_evaluate_edit)
	EditText adviceEdit;
	@ViewsById({ R.id.rb_1, R.id.rb_2 })
	List<RadioButton> satisfactionRBList;

	RatingBar ratingBar3;
	@ViewById(R.id.order_evaluate_list)
	ListView listView;
	@StringRes(R.string.sendme_ordermanager_secc)
	String alert;
	@StringRes(R.string.title_activity_send_me_evaluation)
	String titleStr;
	@RestService
	ISendMeOrderService iSendMeOrderService;

	/**
	 * Holds only the order from the extra, so the adapter can show it as a single order row.
	 */
	ArrayList<SendMeOrderVO> list = new ArrayList<SendMeOrderVO>();

	@Extra("sendMeOrder")
	SendMeOrderVO orderVo;

	private String satisfaction;
	private String floor;
	private String charge;
	private String manner;
	/**
	 * Rebuilt on each submit; carries the overall rating under "allserviceevaluat" and the joined
	 * complaints under "detailevaluate".
	 */
	private HashMap<Object, Object> map;

	@AfterViews
	void init() {
		initHeader();
		title.setText(titleStr);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		list.add(orderVo);
		listView.setAdapter(new SendMeList_NotDidAdapter(this, list));

		// These loops assume exactly two buttons and three boxes were bound; a shorter list makes
		// get throw. Each tag is the index that onSubmit maps back to text.
		for (int i = 0; i < 2; i++) {
			satisfactionRBList.get(i).setTag(i);
		}
		for (int i = 0; i < 3; i++) {
			mCheckBox.get(i).setTag(i);
		}
		// Checking one satisfaction button unchecks the other, so at most one is checked when
		// onSubmit reads them; events for an unchecked button are ignored.
		radioButtonListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (buttonView.getId() == R.id.rb_1) {
					if (isChecked) {
						satisfactionRBList.get(0).setChecked(true);
						satisfactionRBList.get(1).setChecked(false);
					}
				} else if (buttonView.getId() == R.id.rb_2) {
					if (isChecked) {
						satisfactionRBList.get(0).setChecked(false);
						satisfactionRBList.get(1).setChecked(true);
					}
				}
			}
		};
		for (RadioButton rButton : satisfactionRBList) {
			rButton.setOnCheckedChangeListener(radioButtonListener);
		}
	}

	private CompoundButton.OnCheckedChangeListener radioButtonListener = null;

	@Click(R.id.order_evaluate_submit)
	void onSubmit() {
		if (checkUIData()) {
			// Reset on every submit so complaints unticked since an earlier attempt are not sent
			// again.
			floor = "";
			manner = "";
			charge = "";
			// checkUIData has already ensured that one radio button is checked, so satisfaction is
			// always assigned before it is used below.
			for (RadioButton rButton : satisfactionRBList) {
				if (rButton.isChecked()) {
					int tag = (Integer) rButton.getTag();
					if (tag == 0) {
						satisfaction = "满意";
					} else {
						satisfaction = "不满意";
					}
				}
			}
			for (CheckBox cbox : mCheckBox) {
				if (cbox.isChecked()) {
					int tag = (Integer) cbox.getTag();
					if (tag == 0) {
						floor = "未上楼（未送货）";
					}
					if (tag == 1) {
						manner = "态度差";
					}
					if (tag == 2) {
						charge = "乱收费";
					}
				}
			}
			// Joins the checked complaints in the order floor, manner, charge with commas. With
			// all three checked, floor and manner each end in a comma; with only manner and
			// charge, only manner does; a single complaint stays bare.
			if (floor != "" && (manner != "" || charge != "")) {
				floor = "未上楼（未送货),";
			}

			if (manner != "") {
				if (floor == "" && charge == "") {
					manner = "态度差";
				} else if (charge != "") {
					manner = "态度差,";
				}
			}
			if (charge != "" && floor == "" && manner == "") {
				charge = "乱收费";
			}
			map = new HashMap<Object, Object>();
			String advice = adviceEdit.getText().toString();
			map.put("allserviceevaluat", satisfaction);
			map.put("detailevaluate", floor + manner + charge);
			ServiceEvaluateVo vo = new ServiceEvaluateVo();
			vo.setAdvise(advice);
			vo.setSendMeOrderVO(orderVo);
			vo.setServiceMap(map);
			vo.setEvaluatetype("SENDMEVO");
			submit(vo);
		}
	}

	/**
	 * Shows a reminder toast and returns false when neither satisfaction button is checked, which
	 * stops the submit.
	 */
	Boolean checkUIData() {
		for (RadioButton rButton : satisfactionRBList) {
			if (rButton.isChecked()) {
				return true;
			}
		}
		showToast("亲，记得评价！");
		return false;
	};

	@Background
	void submit(ServiceEvaluateVo vo) {
		try {
			showNetLoadingDialog();
			ResBaseVo resBaseVo = iSendMeOrderService.submitEvaluate(vo);
			if (this != null) {
				handBack(resBaseVo);
				hideNetLoadingDialog();
			}
		} catch (BusinessException e) {
			showToast(e.getErrMsg());
			hideNetLoadingDialog();
		}
	}

	@UiThread
	void handBack(ResBaseVo resBasVo) {
		if (AppUtil.EXCEPTION_STATUS_SUCCESS.equals(resBasVo.getErrcode())) {
			showToast(alert);
			Intent intent = getIntent();
			intent.putExtra("whichTab", R.id.sendme_tab2_1);
			intent.putExtra("n2refresh", 1);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
}
