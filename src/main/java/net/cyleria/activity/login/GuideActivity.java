/*
 * Shows a three-page introduction, with three dots that mark the current page. afterViews inflates
 * the pages into pageViews; the inner pager adapter adds and removes those same views by position,
 * and the page-change listener lights the dot for the selected page. The start button on the last
 * page writes isFirstEnter=false into the "data" preferences, which is the flag LaunchActivity
 * checks. It then opens the start page and finishes this activity.
 */
package net.cyleria.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import java.util.ArrayList;

import net.cyleria.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_guide)
public class GuideActivity extends Activity {
	@Override public View findViewById(int id) { return super.findViewById(id); }

	@ViewById(R.id.guidePages)
	ViewPager viewPager;
	@ViewById(R.id.guide_dot1)
	ImageView dot1;
	@ViewById(R.id.guide_dot2)
	ImageView dot2;
	@ViewById(R.id.guide_dot3)
	ImageView dot3;
	@ViewById(R.id.viewGroup)
	ViewGroup viewPoints;

	/**
	 * The pages are stored in pager order, so an index here equals a ViewPager position; the
	 * adapter and the start-button lookup both depend on that order.
	 */
	ArrayList<View> pageViews;

	@AfterViews
	void afterViews() {
		pageViews = new ArrayList<View>();

		pageViews.add(getLayoutInflater().inflate(R.layout.fragment_guideone, null));
		pageViews.add(getLayoutInflater().inflate(R.layout.fragment_guidetwo, null));
		pageViews.add(getLayoutInflater().inflate(R.layout.fragment_guidethree, null));

		// Index 2 is the third and last page, the only one that carries the start button.
		Button startBtn = (Button) pageViews.get(2).findViewById(R.id.start_btn);
		startBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setFirstEnter(false);
				Intent mIntent = new Intent();
				mIntent.setClass(GuideActivity.this, StartPageActivity_.class);
				startActivity(mIntent);
				// Finishing removes the guide from the back stack, so pressing back from the start
				// page does not return here.
				finish();
			}
		});

		viewPager.setAdapter(new GuidePageAdapter());
		// onPageSelected does not fire for the page shown first, so the first dot's starting look
		// comes from the layout.
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
	}

	/**
	 * Serves the three pre-inflated views directly, without creating new pages; the page count
	 * comes from pageViews.
	 */
	class GuidePageAdapter extends PagerAdapter {

		// 销毁position位置的界面
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pageViews.get(position));
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return pageViews.size();
		}

		// 初始界面
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pageViews.get(position));
			// The view itself is returned as the page key, which lets isViewFromObject match pages
			// by identity.
			return pageViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public int getItemPosition(Object object) {
			// The default PagerAdapter result is POSITION_UNCHANGED, so pages are never
			// repositioned or recreated on a data change.
			return super.getItemPosition(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, and restoreState does nothing with what it receives.
			return null;
		}

	}

	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		// 当前界面改变
		@Override
		public void onPageSelected(int position) {
			// All dots are reset first so that only the selected page's dot shows as chosen.
			clearChioce();
			// A position outside 0 to 2 would leave every dot in its normal state.
			switch (position) {
				case 0:
					dot1.setImageResource(R.drawable.launcher_point_chosen);
					break;
				case 1:
					dot2.setImageResource(R.drawable.launcher_point_chosen);
					break;
				case 2:
					dot3.setImageResource(R.drawable.launcher_point_chosen);
					break;
			}
		}
	}

	private void setFirstEnter(boolean isFirstEnter) {
		// This is the same preferences file and key that LaunchActivity reads.
		SharedPreferences sp = getSharedPreferences("data", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("isFirstEnter", isFirstEnter);
		// commit writes the value synchronously, so the flag is saved before the next screen
		// starts.
		editor.commit();
	}

	private void clearChioce() {
		dot1.setImageResource(R.drawable.launcher_point_normal);
		dot2.setImageResource(R.drawable.launcher_point_normal);
		dot3.setImageResource(R.drawable.launcher_point_normal);
	}
}
