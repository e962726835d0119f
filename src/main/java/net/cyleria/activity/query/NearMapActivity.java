/*
 * Finds service points near a position, shows them as lettered markers on a Baidu map and in a
 * list that can be toggled, and lets the user pick one to dial, share, navigate to or order from.
 * The start position comes from the "Loc" extra, a location already cached in MapUtil, a live
 * location request, or a district picked in the selector and geocoded. Every path ends in
 * retrieveData, which runs in the background: it queries the service around the map centre, builds
 * distance labels, and hands off to showDepts on the UI thread. showDepts redraws the markers,
 * selects the first point and refreshes the list adapter. mData and mDistances are parallel lists,
 * and the detail panel reads both by index.
 */
package net.cyleria.activity.query;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviPara;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.List;

import net.cyleria.R;
import net.cyleria.activity.BaseActionBarActivity;
import net.cyleria.activity.common.DistrictSelectorActivity;
import net.cyleria.activity.common.RequestCodes;
import net.cyleria.activity.login.LoginActivity_;
import net.cyleria.activity.order.OrderAddActivity_;
import net.cyleria.adapter.CompanyDataViewers;
import net.cyleria.adapter.NearDeptAdapter;
import net.cyleria.model.CompanyVo;
import net.cyleria.model.LocationInfo;
import net.cyleria.model.NearDeptsVo;
import net.cyleria.service.DistrictService;
import net.cyleria.shared.MapUtil;
import net.cyleria.util.ShareUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.SupposeUiThread;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.rest.RestService;

/**
 * 查找附近的网点，地图显示，同时可以显示列表
 */
@EActivity(R.layout.activity_near_map)
public class NearMapActivity extends BaseActionBarActivity
{
	/**
	 * Set to null in onDestroy, so getMap and the lifecycle overrides test for null before using
	 * it.
	 */
	@ViewById(R.id.bmap_view)
	MapView mMapView;

	@ViewById(R.id.list_view)
	ListView mListView;
	
	@ViewById(R.id.head_right_img1)
	ImageView mRightImage;
	
	@ViewById(R.id.head_right_img2)
	ImageView mRightImage2;

	/**
	 * Parent for the inflated marker layouts: initMarkers attaches each one here before turning it
	 * into a bitmap descriptor.
	 */
	@ViewById(R.id.layout_hidden) 
	ViewGroup mHidden;

	@ViewById(R.id.button_locating)
	Button mLocatingButton;
	
    /**
     * Built in onLoad over mData while that is still null; showDepts later pushes in the fetched
     * list and its distance labels.
     */
    NearDeptAdapter mListAdapter;
    
    @RestService
    DistrictService mDataSvc;
    
    /**
     * The point distances are measured from. It comes from this extra, or from MapUtil's cached
     * location, the location listener or the district selector. If it is present at load, the
     * title is changed.
     */
    @Extra("Loc")
    LocationInfo mLoc;
    
    @ViewById(R.id.text_name) 
    TextView mTextName;
    
    @ViewById(R.id.text_descr) 
    TextView mTextDescr;
    
    @ViewById(R.id.text_address) 
    TextView mTextAddress;

    @ViewById(R.id.text_distance) 
    TextView mTextDistance;

    @ViewById(R.id.text_phone) 
    TextView mTextPhone; 

    /**
     * 获取地图，地图视图不存在时返回null
     */
    BaiduMap getMap() {
    	return mMapView == null ? null : mMapView.getMap();
    }
    
    /**
     * When true, onLoad skips setStartPosition, so nothing is searched until the locating button
     * gets a fix.
     */
    @Extra("NoLocating") boolean mNoLocating;
    
    /**
     * Both icon sets are built once; the null checks in initMarkers keep a repeat call from
     * inflating them again.
     */
    BitmapDescriptor mLocateIcon;
    BitmapDescriptor[] mMarkerIcons;
    
    /**
     * 初始化标记的外观
     */
    void initMarkers() {
    	LayoutInflater inflater = getLayoutInflater();
    	
    	if (mLocateIcon == null) {
    		View v = inflater.inflate(R.layout.nearby_marker_me, null);
    		mHidden.addView(v);
    		mLocateIcon = BitmapDescriptorFactory.fromView(v);
    	}

    	if (mMarkerIcons == null) {
    		// Markers get letters from CompanyDataViewers.alphaNumbering(0..25). showDepts picks
    		// an icon by department position, so it draws only the first 26 departments.
    		mMarkerIcons = new BitmapDescriptor[26];
    		for (int i = 0; i < mMarkerIcons.length; i++) {
    			View v = inflater.inflate(R.layout.nearby_marker, null);
    			mHidden.addView(v);
    			TextView textView = (TextView) v.findViewById(R.id.text_marker);
    			textView.setText(CompanyDataViewers.alphaNumbering(i));
    			mMarkerIcons[i] = BitmapDescriptorFactory.fromView(v);
    		}
    	}    	
    }
    
    /**
     * 初始化页面元素。
     */
    @AfterViews void onLoad() {
    	initHeader();
		backImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
    	// Only a caller-supplied location switches the header title.
    	if (mLoc != null)
    		title.setText("网点查询");
    	
    	mRightImage.setImageResource(R.drawable.ic_nearby_search);    	
    	mRightImage2.setImageResource(R.drawable.ic_search_list);    	

    	initMarkers();
    	
    	mListAdapter = new NearDeptAdapter(this, mData);
    	mListView.setAdapter(mListAdapter);
    	
    	mListAdapter.setItemClickListener(new NearDeptAdapter.OnItemClickListener() {
			
			@Override
			public void onItemClick(View v, int pos, int actionId) {
				onClickItem(v, pos, actionId);
			}
		});
    	
    	getMap().setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			
			@Override
			public boolean onMarkerClick(Marker marker) {
				onClickMarker(marker);
				// Returning true consumes the click, so the map's own marker handling does not
				// run.
				return true;
			}
		});

    	mMapView.showZoomControls(false);
    	
    	getMap().setMapType(BaiduMap.MAP_TYPE_NORMAL);
    	getMap().setMyLocationEnabled(true);
    	
    	// 查询附近网点，首先查询已知当前位置，没有当前位置启动定位，有当前位置直接检索
    	if (!mNoLocating)
    		setStartPosition();
    }  
    
    /**
     * 确定初始位置。没有已知位置时启动定位。
     */
    void setStartPosition() {
    	// Sources are tried in order: extra, cached fix, live request. For a live request mLoc
    	// stays null here, so the block below is skipped and the listener runs the same three
    	// steps once a fix arrives.
    	if (mLoc == null) {
    		if (MapUtil.hasLocated())
    			mLoc = MapUtil.getLocated();
    		else {
    	    	getMap().setMyLocationEnabled(true);
        		if (mLocationClient == null)
        			mLocationClient = MapUtil.newLocClient(this, mLocationListener);
        		mLocationClient.start();
        		mLocationClient.requestLocation();
    		}
    	}
    	if (mLoc != null) {
    		// retrieveData queries around the map centre, not mLoc, so the camera is moved toward
    		// mLoc first.
    		getMap().animateMapStatus(MapUtil.updateTo(mLoc));
    		retrieveData();
    		showLocated();
    	}
    }
    
    /**
     * Created lazily and stopped and nulled on the first result or in onDestroy. Each request is
     * therefore one-shot, and a later request builds a new client.
     */
    LocationClient mLocationClient;
    
    /**
     * 接收定位结果的listener
     */
    BDLocationListener mLocationListener = new BDLocationListener() {
		
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (mLocationClient != null) {
				mLocationClient.stop();
				mLocationClient = null;
			}
			
			// The parsed value only serves as a success test; the position itself is read back
			// through MapUtil.getLocated().
			LocationInfo loc = MapUtil.parseLocation(location);
			if (loc == null) {
				getMap().setMyLocationEnabled(false);
				showToast("无法定位");
			}
			else {
				mLoc = MapUtil.getLocated();
				getMap().animateMapStatus(MapUtil.updateTo(mLoc));
				retrieveData();
				showLocated();				
			}
		}
	};
	
    @Click(R.id.head_right_img1)
    void onClickSearch() {
    	// SINGLE_TOP reuses an instance of the search screen already on top instead of stacking a
    	// new one.
    	NearActivity_.intent(this).flags(Intent.FLAG_ACTIVITY_SINGLE_TOP).start();
    }

    @Click(R.id.head_right_img2)
    void onClickList() {
    	// A single toggle between list and map, with the header icon swapped to match;
    	// onBackPressed and the list row click reuse it.
    	if (mListView.getVisibility() == View.GONE) {
    		mListView.setVisibility(View.VISIBLE);
    		mRightImage2.setImageResource(R.drawable.ic_nearby_locate);    	
    	}
    	else {
    		mListView.setVisibility(View.GONE);
    		mRightImage2.setImageResource(R.drawable.ic_search_list);    	
    	}
    }

    @Click(R.id.button_locating)
    void onClickLocating(View v) {
    	getMap().setMyLocationEnabled(true);
		if (mLocationClient == null)
			mLocationClient = MapUtil.newLocClient(this, mLocationListener);
		mLocationClient.start();
		mLocationClient.requestLocation();
    }

    /**
     * Hops to the UI thread for the toast, then opens the district selector; the chosen district
     * comes back through onActivityResult.
     */
    @UiThread
    void onNoLocation() {
    	showToast("无法定位到您的位置。请选择省市区");
    	// The request code must match the check in onActivityResult.
    	DistrictSelectorActivity.launchSelector(this, RequestCodes.SelectDistrict);
    }
    

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Only an OK result from the district selector is handled here; every other result goes to
	    // the superclass.
	    if (resultCode == RESULT_OK && requestCode == RequestCodes.SelectDistrict) {
	    	LocationInfo loc = (LocationInfo) data.getSerializableExtra("Loc");
	    	if (loc != null) {
	    		if (loc.longitude != 0 && loc.latitude == 0) {
	    		}
	    		mLoc = loc;
	    		// The picked district has no position: the geocoder gives it, and the map moves there
	    		// before retrieveData reads the map centre.
	    		if (mGeoCoder == null) {
	    			mGeoCoder = GeoCoder.newInstance();
	    			// The geocoder and its listener are built once. The listener writes into
	    			// whatever mLoc holds when the answer comes, so the latest picked district
	    			// receives the coordinates.
	    			mGeoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
	    				@Override
	    				public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
	    				}

	    				@Override
	    				public void onGetGeoCodeResult(GeoCodeResult result) {
	    					// On failure the toast is shown and the map and list keep their
	    					// previous contents.
	    					if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
	    						showToast("无法定位");
	    						return;
	    					}
	    					mLoc.setLatLng(result.getLocation());
	    					getMap().animateMapStatus(MapUtil.updateTo(mLoc));
	    					retrieveData();
	    				}
	    			});
	    		}
	    		// The district is the address, and province and city are joined with no separator
	    		// as the city, e.g. province "A" and city "B" give "AB".
	    		mGeoCoder.geocode(new GeoCodeOption().address(loc.district).city(loc.province + loc.city));
	    	}
	    }
	    else
	    	super.onActivityResult(requestCode, resultCode, data);
	}

	GeoCoder mGeoCoder;
    
    // -------------------------------------------------------------------------
    
    List<CompanyVo> mData;
    /**
     * Same length and order as mData; showItem and the adapter rely on index i naming the same
     * point in both.
     */
    List<String> mDistances;
    
    /**
     * 根据地图当前的中心位置，接受附近的网点，结果在mData中
     */
    @Background
    protected void retrieveData() {
		// Calls toString on mLoc, so every caller sets mLoc before it gets here.
		Log.i("查询附近网点", "位置" + mLoc.toString());
        if (alertNetworkUnavailable())
            return;
    	try {
        	// The search centre is the current map target, which may differ from mLoc if the user
        	// has panned. That centre is also stored through MapUtil.setMapLoc.
        	LatLng pos = getMap().getMapStatus().target;
        	MapUtil.setMapLoc(pos);
        	// Longitude is passed before latitude.
        	NearDeptsVo data = mDataSvc.getDepartmentsNear(pos.longitude, pos.latitude);
        	if (serviceSuccess(data)) {
        		mData = data.getCompanys();
        		calcDistances();
        		showDepts();
        	}
        	else
        		showToast("查询失败");
    	}
    	catch (Exception x) {
    		onException(x, "");
    	}
    }

    /**
     * Runs on retrieveData's background thread before showDepts and makes one label per point, in
     * mData order. Distances are measured from mLoc, not the map centre. Under 500 m gives a fixed
     * label; otherwise kilometres to one decimal, e.g. 1234 m gives 1.234, formatted as "1.2".
     */
    void calcDistances() {
		mDistances = new ArrayList<String>();
		List<LatLng> poss = new ArrayList<LatLng>();
		// With no data, both lists come out empty.
		double[] dists = new double[mData == null ? 0 : mData.size()];
		for (int i = 0; mData != null && i < mData.size(); i++) {
			CompanyVo dept = mData.get(i);
			poss.add(new LatLng(dept.getLatitude(), dept.getLongitude()));
			dists[i] = -1;
			double dist = DistanceUtil.getDistance(mLoc.getLatLng(), poss.get(i));
			if (dist < 500)
				mDistances.add(String.format("距离小于1公里"));
			else
				mDistances.add(String.format("距离%.1f公里", dist / 1000));
		}		
    }
    
    @UiThread 
	void showDepts() {
    	BaiduMap map = getMap();
    	if (map != null) {
    		// clear removes every overlay, including the own-position marker, which is why
    		// showLocated runs again below.
    		map.clear();
    		if (mData != null)
    			for (int i = Math.min(mData.size(), mMarkerIcons.length) - 1; i >= 0;   i--) {
    				CompanyVo dept = mData.get(i);
    				LatLng pos = dept.getLatLng();
    				// The bundle carries the point and its index, so onClickMarker can restore the
    				// selection without reading mData.
    				Bundle data = new Bundle();
    				data.putSerializable("Dept", dept);
    				data.putInt("Index", i);
    				MarkerOptions options = new MarkerOptions()
    					.position(pos)
    					.extraInfo(data)
    					.icon(mMarkerIcons[i])
    					.title(dept.getCompanyNameDetail());
    				Marker marker = (Marker) map.addOverlay(options);
    				// After every search the first point becomes the selection shown in the detail
    				// panel.
    				if (i == 0) {
    					showItem(dept, i);
    					mSelectedMarker = marker;
    					mSelected = 0;
    				}
    			}
    		showLocated();
    		mListAdapter.setData(mData);
    		mListAdapter.setDistances(mDistances);
    		mListAdapter.notifyDataSetChanged();
    	}
    }

    /**
     * The own-position marker uses Index -1 so onClickMarker can tell it apart from point markers.
     */
    void showLocated() {
		Bundle myData = new Bundle();
		myData.putInt("Index", -1);
		getMap().addOverlay(new MarkerOptions()
			.position(mLoc.getLatLng())
			.extraInfo(myData)
			.icon(mLocateIcon)
			.title("您的位置"));
    }
    
    // ----------------------------------------------------------------------------
    
    int mSelected;
    Marker mSelectedMarker;
    
    @UiThread 
	void onClickMarker(Marker marker) {
		// Markers with no Index entry are ignored.
		Bundle data = marker.getExtraInfo();
		if (data.containsKey("Index")) {
			int index = data.getInt("Index", -1);
			if (index == -1) { // 点击我的位置
				showToast("这是您的位置");
			}
			else {
				CompanyVo dept = (CompanyVo) data.getSerializable("Dept");
				mSelectedMarker = marker;
				mSelected = index;
				showItem(dept, mSelected);
			}
		}
    }
    
    @SupposeUiThread
    void showItem(CompanyVo dept, int index) {
    	mSelectedDept  = dept;
    	mTextName.setText(CompanyDataViewers.alphaNumbering(index) + ". " + dept.getCompanyNameDetail());
    	mTextDescr.setText(CompanyDataViewers.getDescrLine(dept));
    	mTextAddress.setText(dept.getAddressDetail());
    	
    	mTextDistance.setText(mDistances.get(index));
    	// The phone number is underlined to mark it as tappable; onClickPhone handles the tap.
    	SpannableString text = new SpannableString(dept.getPhone());
    	
    	text.setSpan(new UnderlineSpan(), 0, text.length(), 0);
    	
    	mTextPhone.setText(text);
    }
    

    /**
     * Null until the first showItem; the detail-panel handlers for navigation, phone and share
     * test for that.
     */
    CompanyVo mSelectedDept;
    
	@Click(R.id.button_order_now)
	void onClickOrderNow(View v) {
		// Logged in, the order form opens with the selected point; otherwise the login screen
		// opens. In both cases this screen closes.
		if (application.isLogin()) {
			OrderAddActivity_.intent(NearMapActivity.this)
					.extra("Department", mSelectedDept)
					.start();
			finish();
		} else {
			LoginActivity_.intent(this).start();
			finish();
		}
	}

	@Click(R.id.button_go_there)
	void onClickGoThere(View v) {
		if (mSelectedDept != null) {
			// Navigation starts from MapUtil's cached fix, even when mLoc came from an extra or a
			// picked district.
			if (!MapUtil.hasLocated()) {
				showToast("需要重新定位");
				return;
			}
			LatLng startlatLng = MapUtil.getLocated().getLatLng();
			LatLng endlatLng = mSelectedDept.getLatLng();  
			NaviPara para = new NaviPara();
			para.startPoint = startlatLng;
			para.startName = "出发位置";
			para.endPoint = endlatLng;
			para.endName = mSelectedDept.getCompanyName();
			try {  
				// Tries in-app navigation first and falls back to web navigation when the map
				// client cannot navigate.
				BaiduMapNavigation.openBaiduMapNavi(para, this);
			} 
			catch (BaiduMapAppNotSupportNaviException e) {
				// 未安装支持导航的百度地图客户端时使用网页导航
				BaiduMapNavigation.openWebBaiduMapNavi(para, this);
				e.getMessage();
			}
		}
	}

	@Click(R.id.text_phone)
	void onClickPhone(View v) {
		if (mSelectedDept != null) {
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mSelectedDept.getPhone())));
		}
	}
	
	@Click(R.id.image_share_address)
	void onClickShareAddress() {
		if (mSelectedDept != null)
			ShareUtil.shareText(this, "分享网点地址", mSelectedDept.getCompanyNameDetail(), CompanyDataViewers.toShareText(mSelectedDept));
	}
	
    // ----------------------------------------------------------------------------
	void onClickItem(View v, int pos, int actionId) {
		// actionId is the id of the child view tapped inside the row, and pos indexes mData. Any
		// other id means the row itself was tapped.
		CompanyVo dept = mData.get(pos);
		switch (actionId) {
		case R.id.text_phone:
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + dept.getPhone())));
			break;
		case R.id.image_share_address:
			ShareUtil.shareText(this, "分享网点地址", dept.getCompanyNameDetail(), CompanyDataViewers.toShareText(dept));
			break;
		case R.id.button_go_there:
			NaviActivity_.intent(this).extra("Department", dept).start();
			break;
		case R.id.button_order_now:
			OrderAddActivity_.intent(this).extra("Department", dept).start();
			break;
		default:
			mSelected = pos;
			mSelectedDept = mData.get(pos);
			showItem(mData.get(pos), pos);
			// The list is visible when a row is tapped, so this toggle hides it and shows the map
			// with the new selection in the panel.
			onClickList();
			break;
		}
	}
    
    // ----------------------------------------------------------------------------
    
    /* Activity overrides */
	@Override
	protected void onDestroy() {
		// A location request or geocode still waiting is dropped, so nothing late reaches the map.
		if (mLocationClient != null) {
			// Stopped and destroyed before the map view, so a late callback has no map to touch.
			mLocationClient.stop();
			mLocationClient = null;
		}
		if (mGeoCoder != null) {
			mGeoCoder.destroy();
			mGeoCoder = null;
		}
		if (mMapView != null) {
			mMapView.onDestroy();
			mMapView = null;
		}
		super.onDestroy();
	}
	
	/**
	 * The map view is given the activity's resume and pause, as the Baidu map SDK expects.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (mMapView != null)
			mMapView.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (mMapView != null)
			mMapView.onPause();
	}
	
	@Override
	public void onBackPressed() {
		// Back first closes an open list and only then leaves the screen.
		if (mListView.getVisibility() == View.VISIBLE)
			onClickList();
		else 
			finish();
	}
}
