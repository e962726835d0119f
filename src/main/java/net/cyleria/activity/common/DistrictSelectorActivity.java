/*
 * A drill-down picker of province, then city, then district that returns the chosen place to the
 * caller as a LocationInfo under "Loc". mLevelStack holds one DistrictStackLevel per level walked,
 * and its top is the level whose options the grid shows. Item clicks name the top and push the
 * next level, while stack clicks and back pop levels. Each change ends in retrieveData, which
 * fetches the top level's options in the background, using the level below's name as parent, and
 * showData draws them on the UI thread. At province level a hot-city grid is shown too, its data
 * cached statically across instances.
 */
package net.cyleria.activity.common;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import net.cyleria.R;
import net.cyleria.activity.BaseActionBarActivity;
import net.cyleria.adapter.DistrictGridAdapter;
import net.cyleria.adapter.DistrictStackAdapter;
import net.cyleria.model.DistrictInfo;
import net.cyleria.model.DistrictResVo;
import net.cyleria.model.DistrictStackLevel;
import net.cyleria.model.HotCityInfo;
import net.cyleria.model.HotCityResVo;
import net.cyleria.model.LocationInfo;
import net.cyleria.service.DistrictService;
import net.cyleria.util.StringUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.SupposeUiThread;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.annotations.rest.RestService;

@EActivity(R.layout.activity_district_selector)
public class DistrictSelectorActivity extends BaseActionBarActivity {
	/**
	 * Starts with no start location, so only an empty province level is pushed and the hot-city
	 * block is shown.
	 */
	public static void launchSelector(Context context, int requestCode) {
		DistrictSelectorActivity_.intent(context).startForResult(requestCode);
	}

	/**
	 * The given location pre-fills the level stack through applyStartLoc, so the picker opens at
	 * its deepest non-empty level.
	 */
	public static void launchSelector(Context context, int requestCode,
			LocationInfo locationInfo) {
		DistrictSelectorActivity_.intent(context).extra("Loc", locationInfo)
				.startForResult(requestCode);
	}

	/**
	 * Static, so it outlives this activity; set only when a result carries district info.
	 */
	static LocationInfo mLastSelected = null;
	/**
	 * Static cache; once a successful response with a list is stored here, retrieveHot reuses it
	 * and stops calling the service.
	 */
	static HotCityResVo mHotCityData;

	@ViewById(R.id.list_view_level_stack)
	ListView mLevelStackView;
	@ViewById(R.id.grid_view)
	GridView mGridView;
	@ViewById(R.id.grid_view_hot)
	GridView mGridHot;
	@ViewById(R.id.layout_hot)
	View mLayoutHotCity;

	@RestService
	DistrictService mDataSvc;

	@StringRes(R.string.geo_select_province)
	String mHeaderSelectProvince;

	@StringRes(R.string.geo_select_city)
	String mHeaderSelectCity;

	@StringRes(R.string.geo_select_district)
	String mHeaderSelectDistrict;

	/**
	 * Start location from the launch extra, later overwritten with the picked result.
	 */
	@Extra("Loc")
	LocationInfo mLoc;

	/**
	 * Name picked at the top level; getSelectedLocation uses it as the default for the deepest
	 * field it fills.
	 */
	String mSelectedText;

	/**
	 * Index 0 is province, 1 city, 2 district; applyStartLoc always pushes at least one level, and
	 * pops never go below one, so lastElement() has an element after onLoad.
	 */
	Stack<DistrictStackLevel> mLevelStack;

	DistrictStackAdapter mLevelStackAdapter;

	DistrictGridAdapter mGridAdapter;

	DistrictGridAdapter mHotAdapter;

	DistrictResVo mDistrictData;

	/**
	 * Each field starts as mSelectedText and is replaced by its level's name; a missing or empty
	 * name stops the walk there. Example: stack [Province "P", City "C", District ""] with
	 * mSelectedText "D" gives province "P", city "C", district "D".
	 */
	public LocationInfo getSelectedLocation() {
		LocationInfo loc = new LocationInfo();

		// With no levels, the new LocationInfo is returned without any field set.
		if (mLevelStack.size() == 0) {
			return loc;
		}

		loc.province = mSelectedText;
		DistrictStackLevel level = mLevelStack.get(0);
		if (level != null && !StringUtils.isEmpty(level.getName())) {
			loc.province = level.getName();
		} else {
			return loc;
		}
		if (mLevelStack.size() == 1) {
			return loc;
		}
		loc.city = mSelectedText;
		level = mLevelStack.get(1);
		if (level != null && !StringUtils.isEmpty(level.getName())) {
			loc.city = level.getName();
		} else {
			return loc;
		}
		if (mLevelStack.size() == 2) {
			return loc;
		}
		loc.district = mSelectedText;

		return loc;
	}

	/**
	 * The adapters and listeners are set up before applyStartLoc, because it notifies the stack
	 * adapter and ends in retrieveData.
	 */
	@AfterViews
	void onLoad() {
		initHeader();
		mLevelStack = new Stack<>();
		mLevelStackAdapter = new DistrictStackAdapter(this, mLevelStack);
		mLevelStackView.setAdapter(mLevelStackAdapter);
		mLevelStackView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				onClickStack(position);
			}
		});
		mDistrictData = null;
		mGridAdapter = new DistrictGridAdapter(this, null);
		mGridView.setAdapter(mGridAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				onClickItem(position);
			}
		});
		mHotAdapter = new DistrictGridAdapter(this, null);
		mGridHot.setAdapter(mHotAdapter);
		mGridHot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				onClickHotItem(position);
			}
		});
		applyStartLoc();
	}

	@Override
	public void onBackPressed() {
		// With two or more levels, back steps up one level and restores the pick shown there; with
		// one level it closes the activity normally.
		if (mLevelStack.size() > 1) {
			mLevelStack.pop();
			mSelectedText = mLevelStack.lastElement().getName();
			mLevelStackAdapter.notifyDataSetChanged();
			retrieveData();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * The clicked row is kept and every level above it is popped. Clicking the top row, or a
	 * position out of range, does nothing. Example: size 3, position 0 pops twice and leaves the
	 * province level on top.
	 */
	void onClickStack(int position) {
		if (position < 0 || position >= mLevelStack.size() - 1) {
			return;
		}

		while (mLevelStack.size() > position + 1) {
			mLevelStack.pop();
			mSelectedText = mLevelStack.lastElement().getName();
		}
		mLevelStackAdapter.notifyDataSetChanged();
		retrieveData();
	}

	/**
	 * A hot city with children replaces the whole stack with province, city and an empty district
	 * level, so the district list for that city is fetched next. A hot city without children is
	 * returned at once.
	 */
	void onClickHotItem(int position) {
		HotCityInfo districtInfo = (HotCityInfo) mGridHot
				.getItemAtPosition(position);
		if (districtInfo == null) {
			return;
		}

		if (!districtInfo.isHasChild()) {
			onSelected(districtInfo);
			return;
		}

		// When alertNetworkUnavailable returns true the stack is left as it was.
		if (alertNetworkUnavailable()) {
			return;
		}

		mLevelStack.clear();
		mLevelStack.push(new DistrictStackLevel(
				DistrictStackLevel.Levels.Province, mHeaderSelectProvince,
				districtInfo.getProvince().getDistrictName(), null, null));
		mLevelStack.push(new DistrictStackLevel(
				DistrictStackLevel.Levels.City, mHeaderSelectCity,
				districtInfo.getDistrictName(), null, null));
		mLevelStack.push(new DistrictStackLevel(
				DistrictStackLevel.Levels.District, mHeaderSelectDistrict, "",
				null, null));
		mSelectedText = "";
		mLevelStackAdapter.notifyDataSetChanged();
		retrieveData();
	}

	/**
	 * A leaf entry is returned at once. Otherwise the top level takes the entry's name and the
	 * next level is pushed; a District top pushes nothing and is not refetched.
	 */
	void onClickItem(int position) {
		DistrictInfo districtInfo = (DistrictInfo) mGridView
				.getItemAtPosition(position);
		if (districtInfo == null) {
			return;
		}

		if (!districtInfo.isHasChild()) {
			onSelected(districtInfo);
			return;
		}

		if (alertNetworkUnavailable()) {
			return;
		}

		DistrictStackLevel lastLevel = mLevelStack.lastElement();
		lastLevel.setName(districtInfo.getDistrictName());
		// Data is only set on the first visit. A non-null value makes retrieveData reuse the
		// level's stored list when back or a stack click returns here.
		if (lastLevel.getData() == null) {
			lastLevel.setData(districtInfo);
		}

		switch (lastLevel.getLevel()) {
		case Province:
			mLevelStack.push(new DistrictStackLevel(
					DistrictStackLevel.Levels.City, mHeaderSelectCity, "",
					null, null));
			break;
		case City:
			mLevelStack.push(new DistrictStackLevel(
					DistrictStackLevel.Levels.District, mHeaderSelectDistrict,
					"", null, null));
			break;
		default:
			return;
		}

		mSelectedText = "";
		mLevelStackAdapter.notifyDataSetChanged();
		retrieveData();
	}

	/**
	 * The result goes out on the launching intent, with "Loc" set to the location built from the
	 * stack.
	 */
	void onSelected(DistrictInfo districtInfo) {
		mSelectedText = districtInfo.getDistrictName();
		// The pick is stored on the current level, whose name still holds an earlier pick after back.
		mLevelStack.lastElement().setName(mSelectedText);
		mLoc = getSelectedLocation();
		if (mLoc != null && mLoc.hasDistrictInfo()) {
			mLastSelected = mLoc;
		}
		this.setResult(RESULT_OK, getIntent().putExtra("Loc", mLoc));
		finish();
	}

	/**
	 * Pushes one named level for each non-empty field of mLoc and stops at the first empty one;
	 * mSelectedText ends as the deepest name. Example: province "P", city "C", empty district
	 * gives [P, C], so the cities of "P" are fetched.
	 */
	void applyStartLoc() {
		mLevelStack.clear();
		mSelectedText = "";
		if (mLoc == null) {
			mLayoutHotCity.setVisibility(View.VISIBLE);
			DistrictStackLevel level = new DistrictStackLevel(
					DistrictStackLevel.Levels.Province, mHeaderSelectProvince,
					"", null, null);
			mLevelStack.push(level);
		} else if (StringUtils.isNotEmpty(mLoc.province)) {
			mSelectedText = mLoc.province;
			DistrictStackLevel level = new DistrictStackLevel(
					DistrictStackLevel.Levels.Province, mHeaderSelectProvince,
					mLoc.province, null, null);
			mLevelStack.push(level);

			if (StringUtils.isNotEmpty(mLoc.city)) {
				mSelectedText = mLoc.city;
				DistrictStackLevel levelCity = new DistrictStackLevel(
						DistrictStackLevel.Levels.City, mHeaderSelectCity,
						mLoc.city, null, null);
				mLevelStack.push(levelCity);

				if (StringUtils.isNotEmpty(mLoc.district)) {
					mSelectedText = mLoc.district;
					DistrictStackLevel levelDistrict = new DistrictStackLevel(
							DistrictStackLevel.Levels.District,
							mHeaderSelectDistrict, mLoc.district, null, null);
					mLevelStack.push(levelDistrict);
				}
			}
		} else {
			DistrictStackLevel level = new DistrictStackLevel(
					DistrictStackLevel.Levels.Province, mHeaderSelectProvince,
					"", null, null);
			mLevelStack.push(level);
		}

		mLevelStackAdapter.notifyDataSetChanged();
		retrieveData();
	}

	/**
	 * Runs off the UI thread. A level whose data is already set is shown from its stored list;
	 * otherwise the options are fetched by level type, with the parent name taken from the level
	 * just below the top.
	 */
	@Background
	void retrieveData() {
		DistrictStackLevel item = mLevelStack.lastElement();

		if (item.getLevel() == DistrictStackLevel.Levels.Province) {
			retrieveHot();
		}

		if (item.getData() != null) {
			showData(item);
			return;
		}

		DistrictResVo rs = null;
		try {
			switch (mLevelStack.lastElement().getLevel()) {
			case Province:
				rs = mDataSvc.getProvinces();
				break;
			case City: {
				String province = mLevelStack.get(mLevelStack.size() - 2)
						.getName();
				rs = mDataSvc.getCities(province);
				break;
			}
			case District: {
				String city = mLevelStack.get(mLevelStack.size() - 2).getName();
				rs = mDataSvc.getDistricts(city);
				break;
			}
			default:
				return;
			}
			if (serviceSuccess(rs)) {
				item.setList(rs.getDistrictInfos());
			} else {
				// On an unsuccessful response the list becomes null; on an exception it becomes an
				// empty list. Either way showData still runs, so the grid reflects the failure.
				showToast("无法获取地区信息"
						+ (rs == null ? "" : rs.getErrmsg()));
				item.setList(null);
			}
		} catch (Exception x) {
			item.setList(new ArrayList<DistrictInfo>());
			showToast("无法获取地区信息");
			onException(x, "");
		}
		showData(item);
	}

	/**
	 * Called from retrieveData's background thread. A failed response is not cached, but showHot
	 * still runs with whatever data is cached; on an exception nothing is shown.
	 */
	void retrieveHot() {
		if (serviceSuccess(mHotCityData)
				&& mHotCityData.getDistrictInfos() != null) {
			showHot();
			return;
		}

		try {
			HotCityResVo rs = mDataSvc.getHotCities();
			if (serviceSuccess(rs)) {
				mHotCityData = rs;
			}
			showHot();
		} catch (Exception x) {
			onException(x);
		}
	}

	@UiThread
	void showHot() {
		switchHot();

		// Clears any earlier selection before the data is swapped.
		mGridHot.setSelection(-1);
		// A fresh list is handed to the adapter, so later changes to the cached response do not
		// reach the grid.
		List<DistrictInfo> list = new ArrayList<DistrictInfo>();
		// hot cities may not have been loaded if the request failed
		if (mHotCityData != null && mHotCityData.getDistrictInfos() != null) {
			list.addAll(mHotCityData.getDistrictInfos());
		}
		mHotAdapter.setData(list);
		mHotAdapter.notifyDataSetChanged();
	}

	/**
	 * Called only from UI-thread methods; the hot-city block is visible only while the province
	 * level is on top.
	 */
	@SupposeUiThread
	void switchHot() {
		DistrictStackLevel item = mLevelStack.lastElement();
		if (item.getLevel() == DistrictStackLevel.Levels.Province) {
			mLayoutHotCity.setVisibility(View.VISIBLE);
		} else {
			mLayoutHotCity.setVisibility(View.GONE);
		}
	}

	@UiThread
	void showData(DistrictStackLevel item) {
		// A fetch that finishes after the stack has moved on shows nothing; the newer one shows its level.
		if (item != mLevelStack.lastElement()) {
			return;
		}
		switchHot();

		mGridView.setSelection(-1);
		mGridAdapter.setData(item.getList());
		mGridAdapter.notifyDataSetChanged();

		// Moves focus to the grid so it is ready for the next pick.
		mGridView.requestFocusFromTouch();
		return;
	}
}
