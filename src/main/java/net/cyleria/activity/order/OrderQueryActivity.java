/*
 * Shows one order, received as the "orderVo" extra, and offers edit, re-order and cancel. After
 * views are bound, init fills the header and text fields. When the status is exactly 待受理, init
 * also turns the header's right text into an edit link that opens OrderAddActivity_ with isEdit
 * for a result. Cancel calls the order service on a background thread and hands the response to
 * the UI thread. On success it returns RESULT_OK with refresh extras to the caller and closes.
 */
package net.cyleria.activity.order;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.cyleria.R;
import net.cyleria.activity.BaseActionBarActivity;
import net.cyleria.model.OrderVo;
import net.cyleria.model.ResBaseVo;
import net.cyleria.service.IOrderService;
import net.cyleria.shared.BusinessException;
import net.cyleria.util.AppUtil;
import net.cyleria.util.StringUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.annotations.rest.RestService;

@EActivity(R.layout.activity_order_query)
public class OrderQueryActivity extends BaseActionBarActivity{

	@Extra("orderVo")
	OrderVo orderVo;

	@RestService
	IOrderService iOrderService;

	@ViewById(R.id.orderquery_shipper_name)
	TextView shipperName;

	@ViewById(R.id.orderquery_shipper_mobile)
	TextView shipperMobile;

	@ViewById(R.id.orderquery_shipper_address)
	TextView shipperAddress;

	@ViewById(R.id.orderquery_consignee_name)
	TextView consigneeName;

	@ViewById(R.id.orderquery_consignee_mobile)
	TextView consigneeMobile;

	@ViewById(R.id.orderquery_consignee_address)
	TextView consigneeAddress;

	@ViewById(R.id.orderquery_order_cargo_name)
	TextView cargoName;

	@ViewById(R.id.orderquery_order_weight)
	TextView cargoWeight;

	@ViewById(R.id.orderquery_order_volume)
	TextView cargoVolume;

	@ViewById(R.id.orderquery_order_piece)
	TextView cargoPiece;

	@ViewById(R.id.orderquery_btn_cancled)
	LinearLayout btn_cancled;

	@ViewById(R.id.order_delete_image)
	ImageView orderDeleteImage;

	@ViewById(R.id.order_delete_text)
	TextView orderDeleteText;

	@ViewById(R.id.orderquery_btn_orderagain)
	LinearLayout btn_orderagain;

	@ColorRes(R.color.hoau_gray)
	int gray;

	@StringRes(R.string.title_activity_order_query)
	String titleStr;
	@StringRes(R.string.historyorder_ordermanager_edit)
	String editStr;
	@StringRes(R.string.historyorder_ordermanager_cancel_ok)
	String alert;


	@AfterViews
	void init(){
		initHeader();
		title.setText(titleStr);
		setTextView();
		// Only an exact 待受理 status shows the edit label and gets the click listener below.
		if("待受理".equals(orderVo.getOrderStatus())){
		rightText.setText(editStr);
		// Kept because inside the anonymous listener "this" refers to the listener, not the
		// activity.
		final OrderQueryActivity activity=this;
		rightText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(activity,OrderAddActivity_.class);
				i.putExtra("orderVo", orderVo);
				i.putExtra("isEdit", true);
				// Started for a result with request code 1, so the edit screen's result comes back
				// to this activity tagged 1.
				startActivityForResult(i, 1);

			}
		});
		}
	}

	/**
	 * 设置运单信息
	 */
	public void setTextView(){
		// Any exception while filling views is only printed. The fields after the failing line
		// stay unfilled and the cancel button keeps its state.
		try {
			if(orderVo != null){
				//寄件人信息
				shipperName.setText(StringUtils.makeNoNULL(orderVo.getShipperName()));
				shipperMobile.setText(StringUtils.makeNoNULL(orderVo.getShipperMobile()));
				shipperAddress.setText(StringUtils.makeNoNULL(orderVo.getShipperAddress()));

				//收件人信息
				consigneeName.setText(StringUtils.makeNoNULL(orderVo.getConsigneeName()));
				consigneeMobile.setText(StringUtils.makeNoNULL(orderVo.getConsigneeMobile()));
				consigneeAddress.setText(StringUtils.makeNoNULL(orderVo.getConsigneeAddress()));

				//货物信息
				cargoName.setText(StringUtils.makeNoNULL(orderVo.getCargoName()));
				// Appending "" turns the number into its text, so a piece count of 3 is shown as
				// "3".
				cargoPiece.setText(orderVo.getCargoPiece()+"");
				cargoVolume.setText(orderVo.getCargoVolume()+"");
				cargoWeight.setText(orderVo.getCargoWeight()+"");
				// Only an exact 待受理 keeps cancel enabled. A null status is handled by the next
				// block.
				if((orderVo.getOrderStatus() != null) && !"待受理".equals(orderVo.getOrderStatus())){
					orderDeleteText.setTextColor(gray);
					orderDeleteImage.setImageResource(R.drawable.order_delete);
					btn_cancled.setClickable(false);
				}
				if(orderVo.getOrderStatus() == null){
					orderDeleteText.setTextColor(gray);
					orderDeleteImage.setImageResource(R.drawable.order_delete);
					btn_cancled.setClickable(false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Click(R.id.orderquery_btn_orderagain)
	void clickOrderAgain(){
		if(orderVo != null){
			// Re-order passes the order without isEdit, so injectExtras_ leaves isUpdate
			// unchanged. Unlike edit, it is started without asking for a result.
			Intent i = new Intent(this,OrderAddActivity_.class);
			i.putExtra("orderVo", orderVo);
			startActivity(i);
		}
	}

	@Click(R.id.orderquery_btn_cancled)
	void clickOrderCancled(){
		// Reached only while btn_cancled is clickable; setTextView turns that off for any status
		// other than exactly 待受理.
		cancelOrder();
	}

	@Background
	void cancelOrder(){
		if(orderVo != null){
			try {
				// Runs on a background thread. A BusinessException without text, and any other
				// failure, shows a fixed message.
				ResBaseVo res = iOrderService.cancelOrder(orderVo);
				if(this != null){
					handleBack(res);
				}
			} catch (BusinessException e) {
				// When the service's message text is not empty, that text is shown instead of the
				// fixed one.
				if(StringUtils.isEmpty(e.getErrMsg())){
					showToast("取消失败,请稍后再试");
				}else{
					showToast(e.getErrMsg());
				}
			} catch (Exception e) {
				showToast("取消失败,请稍后再试");
			}
		}
	}

	@UiThread
	void handleBack(ResBaseVo res){
		// Only the success code acts; any other errcode leaves the screen unchanged and shows no
		// message.
		if(AppUtil.EXCEPTION_STATUS_SUCCESS.equals(res.getErrcode())){
			showToast(alert);
			// The activity's own starting Intent is reused as the result, so the caller gets back
			// the original orderVo extra along with whichTab and n2refresh.
			Intent i = getIntent();
			i.putExtra("whichTab", R.id.history_tab1);
			i.putExtra("n2refresh", 1);
			setResult(RESULT_OK, i);
			finish();
		}
	}
}
