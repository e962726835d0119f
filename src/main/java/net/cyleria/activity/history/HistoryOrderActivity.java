/*
 * Hosts the order history screen: three tab headers over a ViewPager whose pages are, in order,
 * the pending, signed-for and canceled order fragments. init builds the pages only for a logged-in
 * user; otherwise it closes the screen and opens login. Tab clicks, page swipes and returned
 * results all end in setTabSelected, so the highlighted header follows the page. The n2refresh
 * flag decides whether switching also makes the target fragment query again. convertOrderList is
 * the shared static step each fragment uses to sort a fetched order list into the three pages.
 */
package net.cyleria.activity.history;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cyleria.R;
import net.cyleria.activity.BaseFragmentActivity;
import net.cyleria.activity.login.LoginActivity_;
import net.cyleria.activity.sendme.SendMeActivity_;
import net.cyleria.model.OrderVo;
import net.cyleria.service.IOrderService;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.annotations.rest.RestService;

// 历史投递查询
@EActivity(R.layout.activity_history_order)
public class HistoryOrderActivity extends BaseFragmentActivity {
	/**
	 * Request code used when the send page is opened from the header icon.
	 */
	public static final int REQUEST_REFRESH = 1;

	@StringRes(R.string.title_activity_history_order)
	String header;
	@StringRes(R.string.alert_login)
	String loginAlert;
	@RestService
	IOrderService iOrderService;
	@ColorRes(R.color.font_color_gray)
	int fontColorGray;
	@ColorRes(R.color.hoau_red)
	int hoauRed;
	@ColorRes(R.color.hoau_red)
	int red;

	/** 使用ViewPager需要用到的部分 */
	UnReceivedFragment unReceivedFragment;
	ReceivedFragment receivedFragment;
	CanceledFragment canceledFragment;
	/**
	 * Page list in ViewPager order: index 0 pending, 1 signed-for, 2 canceled; onPageSelected and
	 * onTabChanged rely on this order.
	 */
	List<Fragment> fragments;
	FragmentPagerAdapter fpAdapter;
	FragmentManager fManager;

	/**
	 * View id of the tab to open first; 0, the default when the extra is absent, is treated as the
	 * first tab by chooseTab.
	 */
	@Extra("whichTab")
	int whichTab;

	@ViewById(R.id.history_tab1)
	LinearLayout tab1linearLayout;
	@ViewById(R.id.history_tab2)
	LinearLayout tab2linearLayout;
	@ViewById(R.id.history_tab3)
	LinearLayout tab3linearLayout;
	@ViewById(R.id.history_tab1_3)
	TextView tab1Text;
	@ViewById(R.id.history_tab2_3)
	TextView tab2Text;
	@ViewById(R.id.history_tab3_3)
	TextView tab3Text;

	/** content容器 */
	@ViewById(R.id.history_content)
	ViewPager content;
	private ArrayList<OrderVo> listVo;
	/**
	 * When 1, the next onTabChanged call also asks the target fragment to query; onTabChanged
	 * always resets it to 0, so plain tab clicks only switch pages.
	 */
	int n2refresh = 0;

	@AfterViews
	void init() {
		initHeader();
		title.setText(header);
		// 右侧图标点击后跳转到寄件页
		rightImage2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				rightImageListener();
			}
		});

		if (application.isLogin()) {
			fragments = new ArrayList<Fragment>();

			// The fields are null on first setup, so each check adds its page once, keeping the
			// fixed order.
			if (unReceivedFragment == null) {
				unReceivedFragment = new UnReceivedFragment_();
				fragments.add(unReceivedFragment);
			}

			if (receivedFragment == null) {
				receivedFragment = new ReceivedFragment_();
				fragments.add(receivedFragment);
			}

			if (canceledFragment == null) {
				canceledFragment = new CanceledFragment_();
				fragments.add(canceledFragment);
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

			content.setOnPageChangeListener(new OnPageChangeListener() {

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageSelected(int position) {
					// Keeps the tab header in step when the user swipes instead of tapping;
					// positions outside 0 to 2 are ignored.
					switch (position) {
					case 0:
						setTabSelected(R.id.history_tab1);
						break;
					case 1:
						setTabSelected(R.id.history_tab2);
						break;
					case 2:
						setTabSelected(R.id.history_tab3);
						break;
					default:
						break;
					}
				}

				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});

			// Set before chooseTab so the page opened first also queries, if its fragment is
			// ready.
			n2refresh = 1;
			chooseTab(whichTab);
		} else {
			finish();
			showToast(loginAlert);
			LoginActivity_.intent(this).start();

		}
	}

	/**
	 * The same intent is set as this screen's result and also used to open the send page on its
	 * second tab, for its result.
	 */
	private void rightImageListener() {
		Intent intent = new Intent(this, SendMeActivity_.class);
		intent.putExtra("whichTab", R.id.sendme_tab2_1);
		intent.putExtra("n2refresh", 1);
		setResult(RESULT_OK, intent);
		startActivityForResult(intent, REQUEST_REFRESH);
	}

	@UiThread
	void chooseTab(int tab) {
		// Example: when the screen is started without the extra, tab is 0 and becomes
		// R.id.history_tab1, so the pending page opens.
		if (tab == 0) {
			tab = R.id.history_tab1;
		}
		View view = findViewById(tab);
		onTabChanged(view);
	}

	@Click({ R.id.history_tab1, R.id.history_tab2, R.id.history_tab3 })
	void onTabChanged(View view) {
		switch (view.getId()) {
		case R.id.history_tab1:
			if (unReceivedFragment != null) {
				// The query runs only when a refresh was requested and the fragment's injected
				// service field is already set; otherwise the call is skipped and the fragment
				// relies on the query in its own init.
				if (unReceivedFragment.iOrderService != null && this.n2refresh == 1) {
					unReceivedFragment.queryOrder();
				}
			}
			content.setCurrentItem(0);
			setTabSelected(R.id.history_tab1);
			break;
		case R.id.history_tab2:
			if (receivedFragment != null) {
				if (receivedFragment.iOrderService != null && this.n2refresh == 1) {
					receivedFragment.queryOrder();
				}
			}
			content.setCurrentItem(1);
			setTabSelected(R.id.history_tab2);
			break;
		case R.id.history_tab3:
			if (canceledFragment != null) {
				if (canceledFragment.iOrderService != null && this.n2refresh == 1) {
					canceledFragment.queryOrder();
				}
			}
			content.setCurrentItem(2);
			setTabSelected(R.id.history_tab3);
			break;
		}
		this.n2refresh = 0;
	}

	private void setTabSelected(int id) {
		tab1linearLayout.setBackgroundResource(R.drawable.tab_selected_no);
		tab2linearLayout.setBackgroundResource(R.drawable.tab_selected_no);
		tab3linearLayout.setBackgroundResource(R.drawable.tab_selected_no);

		tab1Text.setTextColor(fontColorGray);
		tab2Text.setTextColor(fontColorGray);
		tab3Text.setTextColor(fontColorGray);

		View view = findViewById(id);
		view.setBackgroundResource(R.drawable.tab_selected);

		// The tab layout's first child must be a TextView, since it is cast without a check to
		// take the highlight color.
		if (view instanceof ViewGroup) {
			View selectView = ((ViewGroup) view).getChildAt(0);
			((TextView) selectView).setTextColor(hoauRed);
		}

	}

	/**
	 * 把查询出的“完整订单”分出三类
	 */
	public static HashMap<String, ArrayList<OrderVo>> convertOrderList(ArrayList<OrderVo> listVo) {
		// “待受理”订单列表
		ArrayList<OrderVo> unReceivedOrderList = new ArrayList<OrderVo>();
		// “已取消”订单列表
		ArrayList<OrderVo> canceledOrderList = new ArrayList<OrderVo>();
		// “已签收”订单列表
		ArrayList<OrderVo> receivedOrderList = new ArrayList<OrderVo>();

		// Each status is tested as a substring of the code strings, so a code inside a
		// pipe-separated string matches; for example, "SUBMIT" is found in the third string and
		// the order becomes a pending one. The first matching branch wins, and an order whose
		// status matches none lands in no list.
		for (OrderVo vo : listVo) {
			// -----订单状态转换----
			if ("DELIVER".contains(vo.getOrderStatus())) {
				// 订单已经被签收
				vo.setOrderStatus("已签收");
				// The status is overwritten in place with a display label, so the caller's objects
				// change; passing the same objects again finds no code and drops them.
				receivedOrderList.add(vo);
			} else if ("VOID".contains(vo.getOrderStatus())) {
				// 订单已经被取消
				vo.setOrderStatus("已取消");
				canceledOrderList.add(vo);
			} else if ("ACCEPT|ADD|ONELEVEL|TWOLEVEL|SUBMIT".contains(vo.getOrderStatus())) {
				// 订单未被签收,待受理
				vo.setOrderStatus("待受理");
				unReceivedOrderList.add(vo);
			} else if ("ENQUIRY|TWOPLATFORM|RECEIVECONFIRM|PLATFENQUIRY|PLATFBACK".contains(vo.getOrderStatus())) {
				// 订单未被签收,已受理
				vo.setOrderStatus("已受理");
				unReceivedOrderList.add(vo);
			} else if ("RECFAIL|ENQUIRYFAIL|FROZEN".contains(vo.getOrderStatus())) {
				// 订单未被签收,已退回
				vo.setOrderStatus("已退回");
				unReceivedOrderList.add(vo);
			} else if ("DISTPACHBACK|DISTPACHVEHICLE|RECEIVING".contains(vo.getOrderStatus())) {
				// 订单未被签收,接货中
				vo.setOrderStatus("接货中");
				unReceivedOrderList.add(vo);
			} else if ("CANVASSING".contains(vo.getOrderStatus())) {
				// 订单未被签收,揽收成功
				vo.setOrderStatus("揽收成功");
				unReceivedOrderList.add(vo);
			} else if ("BILLED|TODC".contains(vo.getOrderStatus())) {
				// 订单未被签收,开单成功
				vo.setOrderStatus("运输中");
				unReceivedOrderList.add(vo);
			} else if ("SENDFAIL".contains(vo.getOrderStatus())) {
				// 订单未被签收,派件失败
				vo.setOrderStatus("待签收");
				unReceivedOrderList.add(vo);
			}
		}
		// The map always holds all three keys, with empty lists when no order fits, so callers can
		// read their bucket without a null check.
		HashMap<String, ArrayList<OrderVo>> map = new HashMap<String, ArrayList<OrderVo>>();
		map.put("unReceivedOrderList", unReceivedOrderList);
		map.put("canceledOrderList", canceledOrderList);
		map.put("receivedOrderList", receivedOrderList);
		return map;
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result with n2refresh 1 switches to the tab id it names and forces that page to query.
		// The request code is not checked, so any started activity can trigger this; for example,
		// the evaluation screen's success result names history_tab2.
		if (resultCode == RESULT_OK) {
			if (data.getIntExtra("n2refresh", 0) == 1) {
				this.whichTab = data.getIntExtra("whichTab", 0);
				this.n2refresh = 1;
				chooseTab(whichTab);
			}

		}
	}

}
