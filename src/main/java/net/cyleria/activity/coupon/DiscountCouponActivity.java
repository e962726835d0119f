/*
 * Shows a logged-in user's coupons in three swipeable pages (unused, used, expired) under a row of
 * three tab buttons, and sends a user who is not logged in to the login screen. init builds the
 * pager and its fragments, then selects the starting tab. Tab clicks, page swipes and chooseTab
 * all end in setTabSelected, which repaints the tab row. The shared n2refresh flag is set to 1
 * just before a tab is chosen in code, so that onTabChanged asks that tab's fragment to reload,
 * and onTabChanged clears it afterwards. convertOrderList is a static helper that splits a coupon
 * list into the three groups by status and deadline, and onActivityResult reloads the first tab
 * when the order screen reports a change.
 */
package net.cyleria.activity.coupon;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.cyleria.R;
import net.cyleria.activity.BaseFragmentActivity;
import net.cyleria.activity.login.LoginActivity_;
import net.cyleria.activity.order.OrderQueryActivity_;
import net.cyleria.activity.score.UserScoreActivity_;
import net.cyleria.model.OrderVo;
import net.cyleria.model.UserCouponClippingVo;
import net.cyleria.service.IOrderService;
import net.cyleria.shared.BusinessException;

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

@EActivity(R.layout.activity_coupon_discountcoupon)
public class DiscountCouponActivity extends BaseFragmentActivity {
	@ViewById(R.id.scoreHistory_tab1)
	LinearLayout tab1linearLayout;
	@ViewById(R.id.scoreHistory_tab2)
	LinearLayout tab2linearLayout;
	@ViewById(R.id.scoreHistory_tab3)
	LinearLayout tab3linearLayout;
	@ViewById(R.id.scoreHistory_tab1_3)
	TextView tab1Text;
	@ViewById(R.id.scoreHistory_tab2_3)
	TextView tab2Text;
	@ViewById(R.id.scoreHistory_tab3_3)
	TextView tab3Text;
	@ViewById(R.id.scoreHistory_content)
	ViewPager content;
	
	/**
	 * Passed in by the caller. chooseTab treats 0 as the first tab and any other value as a view
	 * id, so a caller picks another tab by passing its layout id (for example
	 * R.id.scoreHistory_tab2), not an index.
	 */
	@Extra("whichTab")
	int whichTab;
	
	@RestService
	IOrderService iOrderService;
	
	@StringRes(R.string.alert_login)
	String loginAlert;
	
	/**
	 * Request code used when queryOrderDetail opens the order screen.
	 */
	public static final int REQUEST_REFRESH = 1;
	@ColorRes(R.color.hoau_red)
	int red;
	@ColorRes(R.color.font_color_gray)
	int fontColorGray;
	@ColorRes(R.color.hoau_red)
	int hoauRed;
	/**
	 * Pages in pager order: index 0 unused, 1 used, 2 expired. The adapter, the page-change switch
	 * and onTabChanged all rely on this order.
	 */
	List<Fragment> fragments;
	FragmentPagerAdapter fpAdapter;

	CCUnusedFragment unusedFragment;
	CCUsedFragment usedFragment;
	CCExpiredFragment expiredFragment;
	
	/**
	 * A value of 1 means the next onTabChanged reloads the chosen fragment. Because onTabChanged
	 * resets it to 0, plain tab clicks only switch pages.
	 */
	int n2refresh = 0;
	
	
	@AfterViews
	void init(){
		
		initHeader();
		rightText.setText(getResources().getString(R.string.userscore_exchange));
		// The single-argument setTextSize takes scaled pixels (sp).
		rightText.setTextSize(30);
		if (application.isLogin()){
			
			fragments = new ArrayList<Fragment>();
			// Each fragment is created and added only while its field is still null. On a fresh
			// instance all three are null, so the list ends up in unused, used, expired order.
			if (unusedFragment == null){
				unusedFragment = new CCUnusedFragment_();
				fragments.add(unusedFragment);
			}
			if (usedFragment == null){
				usedFragment = new CCUsedFragment_();
				fragments.add(usedFragment);
			}
			if (expiredFragment == null){
				expiredFragment = new CCExpiredFragment_();
				fragments.add(expiredFragment);
			}
			
			// Pages come straight from the list. FragmentPagerAdapter calls getItem only when the
			// fragment manager does not already hold a fragment for that position.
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
			// Keeps the tab row in step with swipes. A swipe does not reload the fragment, because
			// it never touches n2refresh.
			content.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				
				@Override
				public void onPageSelected(int position) {
					switch (position) {
					case 0:
						setTabSelected(R.id.scoreHistory_tab1);
						break;
					case 1:
						setTabSelected(R.id.scoreHistory_tab2);
						break;
					case 2:
						setTabSelected(R.id.scoreHistory_tab3);
						break;
					}
				}
				
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					
				}
				
				@Override
				public void onPageScrollStateChanged(int state) {
					
				}
			});
			
			// Set just before chooseTab so that the starting tab's fragment is asked to reload.
			n2refresh = 1;
			chooseTab(whichTab);
		} else {
			// When not logged in, this screen closes and opens the login screen, with a toast.
			finish();
			showToast(loginAlert);
			LoginActivity_.intent(this).start();
		}
		
		
	}
	
	@Click(R.id.head_right)
	void exchangeClick() {
		Intent intent = new Intent();
		intent.setClass(DiscountCouponActivity.this, UserScoreActivity_.class);
		startActivity(intent);
	}

	/**
	 * Opens the order a coupon was used on (a coupon tap in any of the three tabs). The order
	 * screen answers REQUEST_REFRESH through onActivityResult.
	 */
	@Background
	void queryOrderDetail(UserCouponClippingVo vo) {
		OrderVo orderVo = new OrderVo();
		orderVo.setOrderNo(vo.getCcOrder());
		orderVo.setUserId(application.getCurrentUser().getId());
		try {
			// Runs on a background thread because of @Background. A BusinessException from the
			// service is shown as a toast, and the order screen is not opened.
			OrderQueryActivity_.intent(this).extra("orderVo", iOrderService.queryOrderDetail(orderVo)).startForResult(REQUEST_REFRESH);
		} catch (BusinessException e) {
			showToast(e.getErrMsg());
		}
	}

	@UiThread
	void chooseTab(int tab) {
		// Example: tab 0 maps to the first tab's id. R.id.scoreHistory_tab3 is used as the view id
		// as given and selects the expired page.
		View view = findViewById(tab==0? R.id.scoreHistory_tab1 : tab);
		onTabChanged(view);
	}
	
	@Click({R.id.scoreHistory_tab1,R.id.scoreHistory_tab2,R.id.scoreHistory_tab3})
	void onTabChanged(View view) {
		switch (view.getId()) {
		case R.id.scoreHistory_tab1:
			// A reload happens only when n2refresh is 1 and the fragment's iLoginService is
			// already set. The same test guards each of the three cases.
			if (unusedFragment!=null && unusedFragment.iLoginService != null && n2refresh == 1) {
				unusedFragment.queryOrder();
			}
			content.setCurrentItem(0);
			setTabSelected(R.id.scoreHistory_tab1);
			break;
		case R.id.scoreHistory_tab2:
			if (usedFragment!=null && usedFragment.iLoginService!= null && n2refresh == 1) {
				usedFragment.queryOrder();
			}
			content.setCurrentItem(1);
			setTabSelected(R.id.scoreHistory_tab2);
			break;
		case R.id.scoreHistory_tab3:
			if (expiredFragment!=null && expiredFragment.iLoginService!= null && n2refresh == 1) {
				expiredFragment.queryOrder();
			}
			content.setCurrentItem(2);
			setTabSelected(R.id.scoreHistory_tab3);
			break;
		}
		
		// Cleared on every path, including an id that matches no case, so a later plain click does
		// not reload.
		n2refresh = 0;
	}
	
	private void setTabSelected(int id){
		// Resets all three tabs to the unselected background and gray text first, so that only the
		// chosen tab ends up highlighted.
		tab1linearLayout.setBackgroundResource(R.drawable.tab_selected_no);
		tab2linearLayout.setBackgroundResource(R.drawable.tab_selected_no);
		tab3linearLayout.setBackgroundResource(R.drawable.tab_selected_no);
		tab1Text.setTextColor(fontColorGray);
		tab2Text.setTextColor(fontColorGray); 
		tab3Text.setTextColor(fontColorGray);
		
		View view = findViewById(id);
		view.setBackgroundResource(R.drawable.tab_selected);
		// The highlight colour goes to the layout's first child, which has to be a TextView for
		// the cast to succeed.
		if (view instanceof ViewGroup) {
			View selectView = ((ViewGroup)view).getChildAt(0);
			((TextView)selectView).setTextColor(hoauRed);
		}
	}
	
	/**
	 * Returns a map that always holds the three keys unUsedCCList, expiredCCList and usedCCList,
	 * even when their lists are empty. A status "1" coupon goes to expired if its deadline day is
	 * before today, otherwise to unused. Status "2" goes to used, and any other or null status is
	 * dropped. Example: deadline yesterday at 23:59 gives expired, while today at 00:00 formats to
	 * the same day as today, so the coupon stays unused.
	 */
	public static HashMap<String, ArrayList<UserCouponClippingVo>> convertOrderList(
			List<UserCouponClippingVo> listVo) {
		ArrayList<UserCouponClippingVo> unUsedCCList = new ArrayList<UserCouponClippingVo>();
		ArrayList<UserCouponClippingVo> expiredCCList = new ArrayList<UserCouponClippingVo>();
		ArrayList<UserCouponClippingVo> usedCCList = new ArrayList<UserCouponClippingVo>();
		for (UserCouponClippingVo vo : listVo) {
			if ("1".equals(vo.getCcStatus())) {
				// compare by day only, ignoring the time of day
				DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
				String dl = df.format(vo.getDeadLine());
				String cu = df.format(new Date());
				Date deadLine = null;
				Date currDate = null;
				try {
					deadLine = df.parse(dl);
					currDate = df.parse(cu);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				if (deadLine.getTime() < currDate.getTime()) {
					expiredCCList.add(vo);
				} else {
					unUsedCCList.add(vo);
				}
			} else if("2".equals(vo.getCcStatus())) {
				usedCCList.add(vo);
			}
		}
		HashMap<String, ArrayList<UserCouponClippingVo>> map = new HashMap<String, ArrayList<UserCouponClippingVo>>();
		map.put("unUsedCCList", unUsedCCList);
		map.put("expiredCCList", expiredCCList);
		map.put("usedCCList", usedCCList);

		return map;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 响应返回的结果数据
		if(resultCode == RESULT_OK && data.getIntExtra("n2refresh", 0) == 1) {
			// Any request code is accepted. Only the n2refresh flag in the result decides whether
			// to reselect and refresh a tab. The order screen's "whichTab" names a tab of the order
			// history screen, so the first tab (0) is reselected here.
			whichTab = 0;
			// With n2refresh at 1, onTabChanged reloads the first tab's fragment before showing
			// it.
			n2refresh = 1;
			chooseTab(whichTab);
        }
	}
		
}
