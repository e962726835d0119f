/*
 * Hosts two tabs in a ViewPager, with goods messages at position 0 and other messages at position
 * 1. A tap on a tab header and a swipe both end in setBackground, which highlights the chosen
 * header and may ask that tab's fragment to reload. The goodshow and othershow flags decide the
 * reload: selecting one tab arms the other tab's flag, and a reload clears the tab's own flag.
 */
package net.cyleria.activity.message;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.cyleria.R;
import net.cyleria.activity.BaseFragmentActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;

/**
 * 我的消息页面
 * 
 */
@EActivity(R.layout.activity_message_mymessage)
public class MyMessageActivity extends BaseFragmentActivity {
	/**
	 * Reload flags: true means the next selection of that tab calls its initDate.
	 */
	boolean goodshow = true,othershow = false;

	@ColorRes(R.color.hoau_red)
	int red;

	@ColorRes(R.color.hoau_black)
	int black;

	@ViewById(R.id.message_mymessage_bodyFrame_list_content)
	ViewPager content;

	@ViewById(R.id.message_mymessage_goods_msg_text_id)
	TextView goodstext;

	@ViewById(R.id.message_mymessage_other_msg_text_id)
	TextView othertext;

	@ViewById(R.id.message_mymessage_other_msg_layout_id)
	LinearLayout otherlayout;

	@ViewById(R.id.message_mymessage_goods_msg_layout_id)
	LinearLayout goodslayout;

	GoodsMsgFragment goodsmsgfragment;

	OtherMsgFragment othermsgfragment;

	FragmentPagerAdapter fpAdapter;
	List<Fragment> fragmentsList;

	@AfterViews
	void afterViews() {
		initHeader();
		fragmentsList = new ArrayList<Fragment>();
		// On a new instance both fields are null, so both fragments are added and the flags end as
		// goodshow false and othershow true; the goods tab loads itself when it resumes.
		if (goodsmsgfragment == null) {
			goodsmsgfragment = new GoodsMsgFragment_();
			fragmentsList.add(goodsmsgfragment);
			goodshow = false;
		}
		if (othermsgfragment == null) {
			othermsgfragment = new OtherMsgFragment_();
			fragmentsList.add(othermsgfragment);
			othershow = true;
		}
		fpAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return fragmentsList.size();
			}

			@Override
			public Fragment getItem(int position) {
				return fragmentsList.get(position);
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// After a re-creation the pager shows the restored fragments, not the new ones of
				// fragmentsList, so the tabs reload the ones shown.
				Object shown = super.instantiateItem(container, position);
				if (position == 0) {
					goodsmsgfragment = (GoodsMsgFragment) shown;
				} else {
					othermsgfragment = (OtherMsgFragment) shown;
				}
				return shown;
			}
		};
		content.setAdapter(fpAdapter);
		content.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					setBackground(0);
					break;
				case 1:
					setBackground(1);
					break;
				}

			}
		});
		content.setCurrentItem(0);
	}

	@Click({ R.id.message_mymessage_goods_msg_layout_click_id,
			R.id.message_mymessage_other_msg_layout_click_id })
	void changFrament(View view) {
		// Both this handler and onPageSelected call setBackground; once the first call clears the
		// tab's flag, a second call for the same tab does not reload it.
		switch (view.getId()) {
		case R.id.message_mymessage_goods_msg_layout_click_id:
			content.setCurrentItem(0);
			setBackground(0);
			break;
		case R.id.message_mymessage_other_msg_layout_click_id:
			content.setCurrentItem(1);
			setBackground(1);
			break;
		}
	}

	/**
	 * Trace from the start: choosing tab 1 arms goodshow and, since othershow is true, reloads the
	 * other tab and clears othershow; choosing tab 0 then arms othershow and reloads the goods
	 * tab. Choosing the tab already shown does not reload.
	 */
	void setBackground(int position) {
		switch (position) {
		case 0:
			goodslayout.setBackgroundResource(R.drawable.tab_selected);
			otherlayout.setBackgroundResource(R.drawable.tab_selected_no);
			goodstext.setTextColor(red);
			othertext.setTextColor(black);
			othershow = true;
			if(goodshow){
				goodsmsgfragment.initDate();
				goodshow = false;
			}
			break;
		case 1:
			goodslayout.setBackgroundResource(R.drawable.tab_selected_no);
			otherlayout.setBackgroundResource(R.drawable.tab_selected);
			goodstext.setTextColor(black);
			othertext.setTextColor(red);
			goodshow = true;
			if(othershow){
				othermsgfragment.initDate();
				othershow = false;
			}
			break;
		}
	}
}
