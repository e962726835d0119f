/*
 * Rates one order. init shows the order from the "orderVo" extra as a single-row list, and the
 * submit button collects three star ratings and free-text advice into a ServiceEvaluateVo. submit
 * sends it off the UI thread, and handBack, on the UI thread, closes the screen with a result only
 * when the server reports success.
 */
package net.cyleria.activity.history;

import android.content.Intent;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import java.util.ArrayList;
import java.util.HashMap;

import net.cyleria.R;
import net.cyleria.activity.BaseActionBarActivity;
import net.cyleria.adapter.HistoryOrderList_un_canceledAdapter;
import net.cyleria.model.OrderVo;
import net.cyleria.model.ResBaseVo;
import net.cyleria.model.ServiceEvaluateVo;
import net.cyleria.service.IOrderService;
import net.cyleria.shared.BusinessException;
import net.cyleria.util.AppUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.annotations.rest.RestService;

// 服务评价界面
@EActivity(R.layout.activity_order_evaluate)
public class OrderEvaluateActivity extends BaseActionBarActivity {
	@RestService
	IOrderService iOrderService;
	/** 评论的订单 */
	@Extra("orderVo")
	OrderVo orderVo;
	/** 评论的订单列表 */
	ArrayList<OrderVo> list = new ArrayList<OrderVo>();
	@ViewById(R.id.order_evaluate_list)
	ListView listView;
	@StringRes(R.string.title_activity_order_evaluate)
	String titleStr;
	@ViewById(R.id.order_evaluate_ratingbar_1)
	RatingBar ratingBar1;
	@ViewById(R.id.order_evaluate_ratingbar_2)
	RatingBar ratingBar2;
	@ViewById(R.id.order_evaluate_ratingbar_3)
	RatingBar ratingBar3;
	@ViewById(R.id.order_evaluate_edit)
	EditText adviceEdit;
	@StringRes(R.string.historyorder_ordermanager_secc)
	String alert;

	@AfterViews
	void init() {
		initHeader();
		title.setText(titleStr);
		// 进入界面时始终隐藏输入法
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// The list holds just this order so the shared history adapter can draw it.
		list.add(orderVo);
		HistoryOrderList_un_canceledAdapter adapter = new HistoryOrderList_un_canceledAdapter(this, list);
		listView.setAdapter(adapter);
	}

	@Click(R.id.order_evaluate_submit)
	void onSubmit() {
		HashMap<String, String> map = new HashMap<String, String>();
		// Ratings are floats turned into text, so 3.5 stars is sent as "3.5" and 4 stars as "4.0".
		String allService = ratingBar1.getRating() + "";
		String serviceRat = ratingBar2.getRating() + "";
		String timeRat = ratingBar3.getRating() + "";
		String advice = adviceEdit.getText().toString();

		map.put("allserviceevaluat", allService);
		map.put("serviceevaluat", serviceRat);
		map.put("timeevaluat", timeRat);

		ServiceEvaluateVo vo = new ServiceEvaluateVo();
		vo.setAdvise(advice);
		vo.setOrderVo(orderVo);
		vo.setServiceMap(map);
		vo.setEvaluatetype("ORDERVO");
		submit(vo);
	}

	@Background
	void submit(ServiceEvaluateVo vo) {
		try {
			showNetLoadingDialog();
			ResBaseVo resBaseVo = iOrderService.submitEvaluate(vo);
			if (this != null) {
				handBack(resBaseVo);
			}
		} catch (BusinessException e) {
			// Failures show a toast and leave the screen open; the loading dialog is hidden in
			// every case after the try.
			showToast(e.getErrMsg());
		} catch (Exception e) {
			showToast("网络异常请稍后再试");
		}
		hideNetLoadingDialog();
	}

	@UiThread
	void handBack(ResBaseVo resBasVo) {
		// On any other error code nothing happens, and the user can submit again.
		if (AppUtil.EXCEPTION_STATUS_SUCCESS.equals(resBasVo.getErrcode())) {
			showToast(alert);
			// The starting intent is reused as the result, carrying whichTab history_tab2 and
			// n2refresh 1, so a history screen receiving it switches to the signed-for page and
			// queries it again.
			Intent intent = getIntent();
			intent.putExtra("whichTab", R.id.history_tab2);
			intent.putExtra("n2refresh", 1);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

}
