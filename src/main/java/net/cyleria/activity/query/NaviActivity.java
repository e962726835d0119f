package net.cyleria.activity.query;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;

import net.cyleria.R;
import net.cyleria.activity.BaseActionBarActivity;
import net.cyleria.adapter.CompanyDataViewers;
import net.cyleria.model.CompanyVo;
import net.cyleria.model.LocationInfo;
import net.cyleria.shared.MapUtil;
import net.cyleria.util.ShareUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Extras "Loc" and "Target" give the two route ends; "Department" supplies the target and the
 * header text when present.
 */
@EActivity(R.layout.activity_navi)
public class NaviActivity extends BaseActionBarActivity {
	@Extra("Loc") LocationInfo mLoc;
	@Extra("Target") LocationInfo mTarget;
	@Extra("Department") CompanyVo mDepartment;
	
	@ViewById(R.id.bmap_view) MapView mMapView;
	@ViewById(R.id.layout_hidden) ViewGroup mHidden;
	
	@ViewById(R.id.text_name) TextView mTextName;
	@ViewById(R.id.text_address) TextView mTextAddress;
	@ViewById(R.id.text_distance) TextView mTextDistance;
	
	BitmapDescriptor mLocateIcon;
	BitmapDescriptor mMarkerIcon;
	LocationClient mLocationClient;
	
	BaiduMap getMap() {
		return mMapView.getMap();
	}
	
	/**
	 * Each icon is built only once, on the first call, and reused by the plain markers and the
	 * route overlay. The inflated views are kept inside mHidden.
	 */
	void initMarkers() {
		LayoutInflater inflater = getLayoutInflater();
		
		if (mLocateIcon == null) {
			View marker = inflater.inflate(R.layout.nearby_marker_me, null);
			mHidden.addView(marker);
			mLocateIcon = BitmapDescriptorFactory.fromView(marker);
		}
		if (mMarkerIcon == null) {
			View marker = inflater.inflate(R.layout.nearby_marker, null);
			mHidden.addView(marker);
			((TextView) marker.findViewById(R.id.text_marker)).setText("");
			mMarkerIcon = BitmapDescriptorFactory.fromView(marker);
		}
	}
	
	@AfterViews
	void onLoad() {
		initHeader();
		rightImage2.setImageResource(R.drawable.ic_share_address1);
		initMarkers();
		mMapView.showZoomControls(false);
		if (mTarget == null) {
		}
		
		// A Department extra replaces any "Target" extra.
		if (mDepartment != null) {
			mTarget = CompanyDataViewers.getLocation(mDepartment);
			mTextName.setText(mDepartment.getCompanyNameDetail());
			mTextAddress.setText(mDepartment.getAddressDetail());
		}
		
		// The start point is chosen in this order: the "Loc" extra, then the cached MapUtil
		// position, then a live request that reports back through mLocationListener.
		if (mLoc == null) {
			if (MapUtil.hasLocated()) {
				mLoc = MapUtil.getLocated();
			} else {
				getMap().setMyLocationEnabled(true);
				if (mLocationClient == null) {
					mLocationClient = MapUtil.newLocClient(this, mLocationListener);
				}
				mLocationClient.start();
				mLocationClient.requestLocation();
			}
		}
		
		getMap().animateMapStatus(MapUtil.updateTo(mTarget));
		
		// Called even while a live fix is pending, so the target marker appears at once. The route
		// is drawn only once both ends are known.
		onLocated();
	}

	BDLocationListener mLocationListener = new BDLocationListener() {
		
		@Override
		public void onReceiveLocation(BDLocation loc) {
			if (mLocationClient != null) {
				mLocationClient.stop();
				mLocationClient = null;
			}
			
			if (MapUtil.parseLocation(loc) == null) {
				showToast("无法定位");
				return;
			}
			// Read back from MapUtil only after parseLocation accepted the fix.
			mLoc = MapUtil.getLocated();
			getMap().animateMapStatus(MapUtil.updateTo(mLoc));
			onLocated();
		}
	};
	
	/**
	 * Forced onto the UI thread because it is also reached from the location callback.
	 */
	@UiThread
	void onLocated() {
		if (mLoc == null) {
			mLoc = MapUtil.getLocated();
		}
		if (mLoc != null)
		{
			showLocated();
		}
		if (mTarget != null) {
			showTarget();
		}
		if (mLoc != null && mTarget != null) {
			RoutePlanSearch rps = RoutePlanSearch.newInstance();
			
			rps.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
				
				@Override
				public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
				}
				
				@Override
				public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
				}
				
				@Override
				public void onGetDrivingRouteResult(DrivingRouteResult result) {
					// An empty or missing result leaves the distance text unchanged and draws no
					// route.
					if (result == null || result.getRouteLines() == null || result.getRouteLines().size() == 0) {
						return;
					}
					DrivingRouteLine routeLine = result.getRouteLines().get(0);
					// getDistance() is in metres. For example, 12345 m is shown as 12.3 km.
					mTextDistance.setText(String.format("距您大约%.1f公里", routeLine.getDistance() / 1000.0));
					
					// The overlay's start and end markers reuse mLocateIcon and mMarkerIcon.
					DrivingRouteOverlay overlay = new MyDrivingRouteOverlay(getMap());
					overlay.setData(routeLine);
					overlay.addToMap();
					overlay.zoomToSpan();
				}
			});
			
			rps.drivingSearch(new DrivingRoutePlanOption().from(PlanNode.withLocation(mLoc.getLatLng())).to(PlanNode.withLocation(mTarget.getLatLng())));
		}
	}
	
	/**
	 * Reuses a client that is still waiting for a fix; otherwise a new one is created.
	 */
	@Click(R.id.query_smart_locate)
	void onClickLocating() {
		getMap().setMyLocationEnabled(true);
		if (mLocationClient == null) {
			mLocationClient = MapUtil.newLocClient(this, mLocationListener);
		}
		mLocationClient.start();
		mLocationClient.requestLocation();
	}
	
	private class MyDrivingRouteOverlay extends DrivingRouteOverlay {

		public MyDrivingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}
		
		@Override
		public BitmapDescriptor getStartMarker() {
			return mLocateIcon;
		}
		
		@Override
		public BitmapDescriptor getTerminalMarker() {
			return mMarkerIcon;
		}
	}
	
	void showLocated() {
		Bundle bLoc = new Bundle();
		// The extra bundle tags the user's own marker with Index -1 and the target with -2.
		bLoc.putInt("Index", -1);
		getMap().addOverlay(new MarkerOptions().position(mLoc.getLatLng()).extraInfo(bLoc).icon(mLocateIcon).title("您的位置"));
	}
	
	void showTarget() {
		Bundle bLoc = new Bundle();
		bLoc.putInt("Index", -2);
		getMap().addOverlay(new MarkerOptions().position(mTarget.getLatLng()).extraInfo(bLoc).icon(mMarkerIcon));
	}
	
	/**
	 * Reads mDepartment, so these clicks do nothing when the activity was started without a
	 * Department extra. The address is both copied to the clipboard and offered through the share sheet.
	 */
	@Click({R.id.text_name, R.id.text_address, R.id.text_distance})
	void onClickCopyAddress() {
		if (mDepartment == null) {
			return;
		}
		ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setPrimaryClip(ClipData.newPlainText(mDepartment.getCompanyNameDetail() + "的地址", mDepartment.getAddressDetail()));
		showToast("已经复制了地址：" + mDepartment.getAddressDetail() + "。\n可以在您自己的导航软件里粘贴使用");
		
		ShareUtil.shareText(this, "分享网点地址", mDepartment.getCompanyNameDetail(), CompanyDataViewers.toShareText(mDepartment));
	}
	

	/**
	 * The MapView is destroyed before super and then nulled, so any later onResume or onPause
	 * calls skip it. A location request still waiting is stopped, so no late fix reaches the map.
	 */
	@Override
	protected void onDestroy() {
		if (mLocationClient != null) {
			mLocationClient.stop();
			mLocationClient = null;
		}
		if (mMapView != null) {
			mMapView.onDestroy();
			mMapView = null;
		}
		super.onDestroy();
	}

	/**
	 * The MapView follows the activity's resume and pause through these forwards.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (mMapView != null) {
			mMapView.onResume();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (mMapView != null) {
			mMapView.onPause();
		}
	}
}
