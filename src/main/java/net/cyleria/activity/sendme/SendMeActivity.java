/*
 * Shows a logged-in user's sent orders on two pager tabs: one fragment for orders not yet signed
 * for and one for signed orders. Users who are not logged in are sent to the login screen instead.
 * After the views are bound, init builds the two fragments and the adapter, links page swipes to
 * tab highlighting, and opens the tab named by the whichTab extra. The n2refresh flag makes the
 * first tab selection after init, or after a returning result, ask that tab's fragment to query
 * orders again. convertOrderList splits raw orders by status into the two lists and rewrites each
 * status as a display label.
 */
package net.cyleria.activity.sendme;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cyleria.R;
import net.cyleria.activity.BaseFragmentActivity;
import net.cyleria.activity.history.HistoryOrderActivity_;
import net.cyleria.activity.login.LoginActivity_;
import net.cyleria.model.OrderVo;
import net.cyleria.model.SendMeOrderVO;
import net.cyleria.service.ISendMeOrderService;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.annotations.rest.RestService;

@EActivity(R.layout.activity_send_me)
public class SendMeActivity extends BaseFragmentActivity {

	/**
	 * Request code for opening the history screen, also put into that intent as its n2refresh
	 * value; onActivityResult refreshes only when the returned n2refresh equals this same number,
	 * 1.
	 */
	public static final int REQUEST_REFRESH = 1;

	/**
	 * 跳转过来后去哪个tab
	 */
	@Extra("whichTab")
	int whichTab;
	
	/**
	 * 刷新标志，1为刷新，0为不刷新
	 */
	int n2refresh = 0;

	@ViewById(R.id.sendme_tab1_1)
	LinearLayout tab1linearLayout;
	@ViewById(R.id.sendme_tab2_1)
	LinearLayout tab2linearLayout;
	@ViewById(R.id.sendme_tab1_2)
	TextView tab1Text;
	@ViewById(R.id.sendme_tab2_2)
	TextView tab2Text;
	@ColorRes(R.color.font_color_gray)
	int fontColorGray;
	@ColorRes(R.color.hoau_red)
	int hoauRed;

	@ViewById(R.id.sendme_content)
	ViewPager content;
	// 受理页面
	NotDidSignFargment notDidSignFargment;

	// 签收页面
	HaveSignFragment haveSignFragment;


	@RestService
	ISendMeOrderService iSendMeOrderService;

	List<Fragment> fragments;
	@StringRes(R.string.title_activity_send_me)
	String header;

	@StringRes(R.string.alert_login)
	String loginAlert;
	
	
	@AfterViews
	void init() {
		this.initHeader();
		title.setText(header);
		rightImage2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				rightImageListener();
			}
		});
		// Without a login, the activity finishes itself, shows the login alert and opens the login
		// screen; no pager is set up.
		if (application.isLogin()) {
			fragments = new ArrayList<Fragment>();
			// On a first run both fragments are null, so the list holds two entries: position 0 is
			// the not-signed list and position 1 the signed list, matching the cases in
			// onPageSelected and onTabChanged.
			if (notDidSignFargment == null) {
				notDidSignFargment = new NotDidSignFargment_();
				fragments.add(notDidSignFargment);
			}
			if (haveSignFragment == null) {
				haveSignFragment = new HaveSignFragment_();
				fragments.add(haveSignFragment);
			}

			fpAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
				@Override
				public int getCount() {
					return fragments.size();
				}

				@Override
				public Fragment getItem(int position) {
					return fragments.get(position);
				}
			};
			content.setAdapter(fpAdapter);
			content.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageSelected(int position) {
					// Swiping only changes the highlight; unlike a tab tap, it never asks a
					// fragment to query.
					switch (position) {
					case 0:
						setTabSelected(R.id.sendme_tab1_1);
						break;
					case 1:
						setTabSelected(R.id.sendme_tab2_1);
						break;
					}
				}

				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});
			// Set just before chooseTab so that the opening tab triggers one query; onTabChanged
			// clears it again.
			n2refresh=1;
			this.chooseTab(whichTab);
		} else {
			this.finish();
			showToast(loginAlert);
			LoginActivity_.intent(this).start();
		}
	}

	FragmentPagerAdapter fpAdapter;

	private void rightImageListener() {
		Intent data=new Intent(this,HistoryOrderActivity_.class);
		//跳转到历史订单没有点击的tab
		data.putExtra("whichTab", R.id.history_tab1);
		// The result is set but this activity keeps running; it is only delivered once this
		// activity finishes. History is started for its result, which onActivityResult reads.
		data.putExtra("n2refresh", REQUEST_REFRESH);
		this.setResult(RESULT_OK, data);
		this.startActivityForResult(data, REQUEST_REFRESH);
	}

	@UiThread
	void chooseTab(int tab) {
		// whichTab is treated as a view id, except that 0, the default when no extra is given,
		// means the first tab; for example whichTab 0 gives R.id.sendme_tab1_1.
		int tabId=(tab==0)?R.id.sendme_tab1_1:tab;
		View view = this.findViewById(tabId);
		onTabChanged(view);
	}

	@Click({ R.id.sendme_tab1_1, R.id.sendme_tab2_1 })
	void onTabChanged(View view) {
		switch (view.getId()) {
		case R.id.sendme_tab1_1:
			// The query runs only when the fragment exists, its service has been injected and a
			// refresh is pending; otherwise the tap just switches pages.
			if(notDidSignFargment !=null&&notDidSignFargment.iSendMeOrderService!=null&&n2refresh==1){
			    	notDidSignFargment.queryOrder();
			}
			content.setCurrentItem(0);
			setTabSelected(R.id.sendme_tab1_1);
			break;
		case R.id.sendme_tab2_1:
			if(haveSignFragment!=null&&haveSignFragment.iSendMeOrderService!=null&&n2refresh==1){
			    	haveSignFragment.queryOrder();
			}
			content.setCurrentItem(1);
			setTabSelected(R.id.sendme_tab2_1);
			break;

		}
		// Cleared on every tab change, so later taps switch pages without reloading until init or
		// onActivityResult sets it again.
		n2refresh=0;
	}

	/**
	 * 选中的显示红色
	 * @param tvId
	 *            要选中的tabId
	 */
	private void setTabSelected(int tvId) {
		/**
		 * 0-受理 1-签收 
		 */
		tab1linearLayout.setBackgroundResource(R.drawable.tab_selected_no);
		// Both tabs are reset first, and then only the view for tvId is highlighted.
		tab2linearLayout.setBackgroundResource(R.drawable.tab_selected_no);
		tab1Text.setTextColor(fontColorGray);
		tab2Text.setTextColor(fontColorGray);
		View view = this.findViewById(tvId);
		view.setBackgroundResource(R.drawable.tab_selected);
		if (view instanceof ViewGroup) {
			// The tab's first child is taken as its label and turned red; the cast assumes that
			// this child is a TextView.
			View selectView = ((ViewGroup) view).getChildAt(0);
			((TextView) selectView).setTextColor(hoauRed);
		}
	}

	private ArrayList<OrderVo> listVo;

	/**
	 * 1）	“待受理”：快件状态=ACCEPT|ADD|ONELEVEL|TWOLEVEL|SUBMIT
	 * 2）	“已受理”：快件状态=ENQUIRY|
	 * TWOPLATFORM|RECEIVECONFIRM|PLATFENQUIRY|PLATFBACK	
	 * 3）	“已退回”：快件状态=RECFAIL|ENQUIRYFAIL|FROZEN	
	 * 4）	“接货中”：快件状态=DISTPACHBACK|DISTPACHVEHICLE|RECEIVING	
	 * 5）	“揽收成功”：快件状态=CANVASSING	
	 * 6）	“运输中”：快件状态=BILLED|TODC
	 * 7）	“待签收”：快件状态=SENDFAIL
	 * 8）	“已签收”：快件状态=DELIVER
	 * 
	 * @param orderVoList
	 * @return
	 */
	public static HashMap<String, ArrayList<SendMeOrderVO>> convertOrderList(
			ArrayList<SendMeOrderVO> orderVoList) {
		ArrayList<SendMeOrderVO> unReceivedOrderList = new ArrayList<SendMeOrderVO>();
		ArrayList<SendMeOrderVO> receivedOrderList = new ArrayList<SendMeOrderVO>();

		// Matching uses String.contains against the pipe-separated list, so a status matches when
		// it appears anywhere in that string. For example, BILLED matches BILLED|TODC and becomes
		// 运输中 in the unreceived list. DELIVER goes to the received list, and a status that matches
		// no branch is left out of both lists.
		for (SendMeOrderVO vo : orderVoList) {
			if ("DELIVER".contains(vo.getOrderStatus())) {
				// The status is overwritten in place with its display label, so the caller's
				// objects are changed and their original status codes are gone after this call.
				vo.setOrderStatus("已签收");
				receivedOrderList.add(vo);
			} else if ("ACCEPT|ADD|ONELEVEL|TWOLEVEL|SUBMIT"
					.contains(vo.getOrderStatus())) {
				vo.setOrderStatus("待受理");
				unReceivedOrderList.add(vo);
			} else if ("ENQUIRY|TWOPLATFORM|RECEIVECONFIRM|PLATFENQUIRY|PLATFBACK"
					.contains(vo.getOrderStatus())) {
				vo.setOrderStatus("已受理");
				unReceivedOrderList.add(vo);
			} else if ("RECFAIL|ENQUIRYFAIL|FROZEN".contains(vo
					.getOrderStatus())) {
				vo.setOrderStatus("已退回");
				unReceivedOrderList.add(vo);
			} else if ("DISTPACHBACK|DISTPACHVEHICLE|RECEIVING".contains(vo
					.getOrderStatus())) {
				vo.setOrderStatus("接货中");
				unReceivedOrderList.add(vo);
			} else if ("CANVASSING".contains(vo.getOrderStatus())) {
				vo.setOrderStatus("揽收成功");
				unReceivedOrderList.add(vo);
			} else if ("BILLED|TODC".contains(vo.getOrderStatus())) {
				vo.setOrderStatus("运输中");
				unReceivedOrderList.add(vo);
			} else if ("SENDFAIL".contains(vo.getOrderStatus())) {
				vo.setOrderStatus("待签收");
				unReceivedOrderList.add(vo);
			} 
		}
		// The two lists are returned under the fixed keys unReceivedOrderList and
		// receivedOrderList, which callers must use to read them.
		HashMap<String, ArrayList<SendMeOrderVO>> result = new HashMap<String, ArrayList<SendMeOrderVO>>();
		result.put("unReceivedOrderList", unReceivedOrderList);
		result.put("receivedOrderList", receivedOrderList);
		return result;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The resultCode check comes first, so data is read only for an OK result. A refresh also
		// needs the returned n2refresh to equal 1; the returned whichTab is then selected and its
		// fragment is queried once.
		if (resultCode== RESULT_OK && data.getIntExtra("n2refresh", 0)==1) {
			whichTab=data.getIntExtra("whichTab", 0);
			n2refresh=1;
			this.chooseTab(whichTab);
		}
	}
}
