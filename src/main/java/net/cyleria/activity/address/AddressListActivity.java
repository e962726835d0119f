/*
 * Shows the shipper and consignee contact lists as two swipeable pages under a tab header, after
 * making sure the user is logged in. The contactType extra picks the opening page, defaulting to
 * shipper. isBackResult is handed to both pages so that a tap on a contact can return it to the
 * caller. Swipes and tab taps both clear the header highlight, highlight the chosen tab, record
 * its type in contactType and ask that page's fragment to reload. The add button opens
 * AddressAddActivity for whichever type is current.
 */
package net.cyleria.activity.address;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.cyleria.R;
import net.cyleria.activity.BaseFragmentActivity;
import net.cyleria.activity.login.LoginActivity_;
import net.cyleria.util.StringUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;

/**
 * 发件人与收件人地址列表
 */
@EActivity(R.layout.activity_address_list)
public class AddressListActivity extends BaseFragmentActivity {

	/**
	 * Values carried in contactType; they also pick the page index, shipper 0 and consignee 1.
	 */
	public static final String CONTACT_TYPE_SHIPPER = "SHIPPER";
	public static final String CONTACT_TYPE_CONSIGNEE = "CONSIGNEE";
	
	@Extra("contactType")
	String contactType;
		
	@Extra("isBackResult")
	public 	boolean isBackResult;
	
	@ViewById(R.id.address_list_shipper)
	TextView shipperText;
	
	@ViewById(R.id.address_list_shipper_layout)
	LinearLayout shipperTextLayout;
	
	@ViewById(R.id.address_list_consignee)
	TextView consigneeText;
	
	@ViewById(R.id.address_list_consignee_layout)
	LinearLayout consigneeTextLayout;

	@ViewById(R.id.address_list_content)
	ViewPager content;

	@ColorRes(R.color.hoau_red)
	int hoauRed;
	
	@ColorRes(R.color.font_color_gray)
	int fontColorGray;
	
	FragmentManager fManager;
	FragmentPagerAdapter fpAdapter;
	
	/**
	 * Pager pages in index order, shipper at 0 and consignee at 1, which the position and click
	 * switches rely on.
	 */
	List<Fragment> fragments;

	ShipperFragment shipperFragment;
	
	ConsigneeFragment consigneeFragment;
	
	@SuppressWarnings("deprecation")
	@AfterViews
	void afterViews() {		
		
		initHeader();
				
		// When not logged in, login is started and this screen closes: it builds no pager or
		// adapter, so its tab handlers would find null fragments.
		if(!application.isLogin()) {
			
			LoginActivity_.intent(this).start();
			finish();
			
		} else {
			
			rightImage2.setImageResource(R.drawable.add);
			
			fManager = getSupportFragmentManager();
			fragments = new ArrayList<Fragment>();
							
			// A missing or empty extra falls back to the shipper page.
			if(StringUtils.isEmpty(contactType)) {
				contactType = CONTACT_TYPE_SHIPPER;
			}
			
			// Both fields are null the first time afterViews runs, so both fragments are created
			// and added in shipper-then-consignee order.
			if (shipperFragment == null) {
				shipperFragment = new ShipperFragment_();
				shipperFragment.setIsBackResult(isBackResult);
				fragments.add(shipperFragment);
			}
			
			if (consigneeFragment == null) {
				consigneeFragment = new ConsigneeFragment_();
				consigneeFragment.setIsBackResult(isBackResult);
				fragments.add(consigneeFragment);
			}
				
			// Starts with no tab highlighted; one of the branches at the end highlights the
			// opening tab.
			clearChioce();
			
			fpAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
				
				@Override
				public int getCount() {					
					return fragments.size();
				}
				
				@Override
				public android.support.v4.app.Fragment getItem(int position) {					
					return fragments.get(position);
				}
			};
			
			content.setAdapter(fpAdapter);
			// Swiping to a page does the same work as tapping its tab: one highlight and a reload
			// of that page's contacts.
			content.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
									
				@Override
				public void onPageSelected(int position) {
					
					clearChioce();
					
					switch (position) {
					case 0:						
						
						setSelectShipper();
						
						shipperFragment.queryContracts();
						
						break;

					case 1:
						
						setSelectConsignee();
						
						consigneeFragment.queryContracts();
						
						break;
						
					default:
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
						
			// With an unknown contactType such as "OTHER", neither branch matches and the pager
			// stays on page 0 with no tab highlighted.
			if(CONTACT_TYPE_SHIPPER.equals(contactType)) {
				content.setCurrentItem(0);
				setSelectShipper();
			}
			
			if(CONTACT_TYPE_CONSIGNEE.equals(contactType)) {
				content.setCurrentItem(1);
				setSelectConsignee();
			}
		}
		
	}
	
	@Click(R.id.head_right_img2)
	void addContact() {
		// Passes the type of the visible tab, since setSelectShipper and setSelectConsignee keep
		// contactType in step with the selection.
		AddressAddActivity_.intent(this).extra("contactType", contactType).start();
	}
	
	@Click({R.id.address_list_shipper, R.id.address_list_consignee})
	void changeContactType(View v) {
		
		// Clearing first leaves exactly one tab highlighted after the matching case runs.
		clearChioce();
		
		switch (v.getId()) {
		case R.id.address_list_shipper:			
			content.setCurrentItem(0);			
			setSelectShipper();
			
			shipperFragment.queryContracts();
			
			break;
		case R.id.address_list_consignee:			
			content.setCurrentItem(1);			
			setSelectConsignee();	
			
			consigneeFragment.queryContracts();
			
			break;

		default:
			break;
		}
	}
	
	/**
	 * Updates contactType as well as the look, so addContact opens the add screen for the tab on
	 * show.
	 */
	private void setSelectShipper() {
		contactType = CONTACT_TYPE_SHIPPER;
		shipperText.setTextColor(hoauRed);
		shipperTextLayout.setBackgroundResource(R.drawable.tab_selected);
	}
	
	private void setSelectConsignee() {
		contactType = CONTACT_TYPE_CONSIGNEE;
		consigneeText.setTextColor(hoauRed);
		consigneeTextLayout.setBackgroundResource(R.drawable.tab_selected);
	}
	
	public void clearChioce() {
		shipperText.setTextColor(fontColorGray);
		shipperTextLayout.setBackgroundResource(R.drawable.tab_selected_no);
		consigneeText.setTextColor(fontColorGray);
		consigneeTextLayout.setBackgroundResource(R.drawable.tab_selected_no);
	}
}
