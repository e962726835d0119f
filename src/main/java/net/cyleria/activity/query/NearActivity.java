/*
 * Lets the user find company branches near a chosen area and act on them. The area comes from the
 * Loc extra, the last location fix, the district selector or a saved address, and the search
 * button geocodes either the typed detail or the district. The geocoder's callback stores the
 * coordinates and starts retrieveData on a background thread; that fetches nearby departments,
 * computes distance labels from the device's last fix and hands both lists to the adapter on the
 * UI thread. Searches are kept in an in-memory history list backed by DepartmentSearchHistory, and
 * tapping a history entry repeats the geocode for it. mLoc is the shared search location that
 * every step reads or replaces.
 */
package net.cyleria.activity.query;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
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
import net.cyleria.activity.address.AddressListActivity_;
import net.cyleria.activity.common.DistrictSelectorActivity;
import net.cyleria.activity.common.RequestCodes;
import net.cyleria.activity.login.LoginActivity_;
import net.cyleria.activity.order.OrderAddActivity_;
import net.cyleria.adapter.CompanyDataViewers;
import net.cyleria.adapter.NearDeptAdapter;
import net.cyleria.adapter.SearchHistoryAdapter;
import net.cyleria.da.DepartmentSearchHistory;
import net.cyleria.model.CompanyVo;
import net.cyleria.model.ContactVo;
import net.cyleria.model.LocationInfo;
import net.cyleria.model.NearDeptsVo;
import net.cyleria.service.DistrictService;
import net.cyleria.shared.MapUtil;
import net.cyleria.util.ShareUtil;
import net.cyleria.util.StringUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.SupposeUiThread;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.rest.RestService;

@EActivity(R.layout.activity_near)
public class NearActivity
    extends BaseActionBarActivity
{

    @ViewById(R.id.et_addr_detail)
    EditText addrDetailET;
    @RestService
    DistrictService mDataSvc;
    /**
     * Same key that onClickNearMap passes on and that the district selector result is read from.
     */
    @Extra("Loc")
    LocationInfo mLoc;
    /**
     * Branch list from the last successful fetch; cleared before a new search or after a district
     * change, and indexed by onClickItem positions.
     */
    List<CompanyVo> mData;
    List<LocationInfo> mSearchHistory;
    @Extra("NoLocating")
    boolean mNoLocating;
    @ViewById(R.id.list_view)
    ListView mListView;
    @ViewById(R.id.text_district)
    TextView mTextDistrict;
    @ViewById(R.id.list_search_district)
    ListView mListSearch;
    @ViewById(R.id.head_right_img2)
    ImageView mRightImage2;
    @ViewById(R.id.head_right_img1)
    ImageView mRightImage;
    DepartmentSearchHistory mDataAccess;
    NearDeptAdapter mListAdapter;
    LocationClient mLocationClient;
    SearchHistoryAdapter mSearchAdapter;
    /**
     * Created lazily by getGeoCoder so one instance and listener are reused; destroyed in
     * onDestroy.
     */
    GeoCoder mGeoCoder = null;
    /**
     * Labels parallel to mData by index, rebuilt only when a location fix exists.
     */
    List<String> mDistances;

    @AfterViews
    void onLoad() {
        initHeader();
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mRightImage.setVisibility(View.GONE);
        mRightImage2.setImageResource(R.drawable.ic_nearby_locate);
        mListAdapter = new NearDeptAdapter(this, mData);
        mListView.setAdapter(mListAdapter);
        mListAdapter.setItemClickListener(new NearDeptAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, int viewIdClick) {
                onClickItem(view, position, viewIdClick);
            }
        });
        mListSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onClickHistoryItem(view, position, (int) id);
            }
        });
        // Precedence: the Loc extra, then the last fix from MapUtil, then an empty LocationInfo,
        // so later code can read mLoc's fields without a null check.
        if (mLoc == null && MapUtil.hasLocated()) {
            mLoc = MapUtil.getLocated();
        }
        if (mLoc != null) {
            showFormattedDistrict();
        } else {
            mLoc = new LocationInfo();
        }
        mDataAccess = new DepartmentSearchHistory(this);
        // Must run before the adapter is built, since the adapter receives this list.
        loadHistory();
        mSearchAdapter = new SearchHistoryAdapter(this, mSearchHistory);
        mListSearch.setAdapter(mSearchAdapter);
    }

    @SupposeUiThread
    void showFormattedDistrict() {
        // A null location shows an empty district instead of failing.
        mTextDistrict.setText(mLoc == null ? "" : mLoc.getDelimitedDistrictInfo());
    }

    void loadHistory() {
        mSearchHistory = mDataAccess.loadAsLocationList();
    }

    /**
     * 选择区域
     */
    @Click(R.id.text_district)
    void onClickDistrict() {
        // The request code that onActivityResult handles for a district choice.
        DistrictSelectorActivity.launchSelector(this, RequestCodes.SelectDistrict);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RequestCodes.SelectDistrict: {
                    // The returned object replaces mLoc wholesale, and old results are cleared
                    // only while the list is on screen.
                    mLoc = (LocationInfo) data.getSerializableExtra("Loc");
                    showFormattedDistrict();
                    if (mListView.getVisibility() == View.VISIBLE) {
                        if (mData != null) {
                            mData.clear();
                        }
                        mListAdapter.notifyDataSetChanged();
                    }
                    return;
                }
                case RequestCodes.SelectAddress: { // 选中的联系人
                    // Builds a new location holding only province, city and district from the
                    // contact; coordinates come later from geocoding.
                    ContactVo contactVo = (ContactVo) data.getExtras().get("contactVo");
                    if (contactVo != null) {
                        mLoc = new LocationInfo();
                        mLoc.province = contactVo.getProvince();
                        mLoc.city = contactVo.getCity();
                        mLoc.district = contactVo.getDistrict();
                        showFormattedDistrict();
                    }
                    return;
                }
            }
        }
        // Reached for results that are not OK and for request codes other than these two.
        super.onActivityResult(requestCode, resultCode, data);
    }

    void tryGeoCode() {
        // 地址定位
        try {
            // Typed text takes priority as the geocode address; with it empty the district is
            // used, and the city parameter is the province string joined directly to the city
            // string.
            String addrDetail = addrDetailET.getText().toString();
            String district;
            if (!addrDetail.isEmpty()) {
                district = addrDetail;
            } else {
                district = mLoc.getDistrict();
            }

            GeoCodeOption option = new GeoCodeOption().address(district)
                    .city(mLoc.province + mLoc.city);
            // The result arrives asynchronously in the listener set in getGeoCoder, which
            // continues the search; any exception here goes to onException and the search stops.
            getGeoCoder().geocode(option);

        } catch (Exception x) {
            onException(x, "getGeoCoder().geocode();");
        }
    }

    GeoCoder getGeoCoder() {
        if (mGeoCoder != null) {
            return mGeoCoder;
        }
        mGeoCoder = GeoCoder.newInstance();
        mGeoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult rslt) {

            }

            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
                if (mLoc != null) {
                    // A null or failed result ends the chain with no message, leaving mLoc's
                    // earlier coordinates in place.
                    if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                        mLoc.setLatLng(result.getLocation());
                        Log.i("查询网点", "选定范围" + mLoc.toString());
                    } else {
                        return;
                    }
                    // Checked after the coordinates are stored, so a later search still has them
                    // even if this one stops for lack of network.
                    if (alertNetworkUnavailable()) {
                        return;
                    }
                    showNetLoadingDialog();
                    retrieveData();
                }
            }
        });
        return mGeoCoder;
    }

    @Click(R.id.text_address)
    void onClickAddress() {
        AddressListActivity_.intent(this).extra("isBackResult", true)
                .startForResult(RequestCodes.SelectAddress);
    }

    @Click(R.id.button_search)
    void onClickSearch() {
        // Clears old results at once, so they do not stay visible while the geocode and fetch are
        // pending.
        if (mData != null) {
            mData.clear();
        }
        mListAdapter.notifyDataSetChanged();
        // 先定位
        tryGeoCode();
        // 放入历史
        LocationInfo loc = new LocationInfo();
        loc.address = "";
        loc.province = mLoc.province;
        loc.city = mLoc.city;
        loc.district = mLoc.district;
        String addrDetail = addrDetailET.getText().toString();
        if (!addrDetail.isEmpty()) {
            loc.district = addrDetail;
        }
        // The store receives mLoc's own fields, while the in-memory entry added below is loc, so
        // the two can differ when detail text was typed.
        mDataAccess.add(mLoc.address, mLoc.province, mLoc.city, mLoc.district);
        if (!isInHistory(loc)) {
            // New entries go to the front, so the most recent search is listed first.
            mSearchHistory.add(0, loc);
            mSearchAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Items are skipped when StringUtils.equalsEmpty holds for the provinces or equalsNotEmpty
     * does not. An item with the same province and city but another district does not end the
     * search, so later items are examined too.
     */
    boolean isInHistory(LocationInfo loc) {
        for (LocationInfo item : mSearchHistory) {
            if (StringUtils.equalsEmpty(item.province, loc.province) || !StringUtils.equalsNotEmpty(item.province, loc.province)) {
                continue;
            }
            // Province has already matched here, so an equalsEmpty result on city counts as a
            // match without checking district.
            if (StringUtils.equalsEmpty(item.city, loc.city)) {
                return true;
            }
            if (!StringUtils.equalsNotEmpty(item.city, loc.city)) {
                continue;
            }
            if (StringUtils.equalsEmpty(item.district, loc.district) || StringUtils.equalsNotEmpty(item.district, loc.district)) {
                return true;
            }
        }
        return false;
    }

    @Click(R.id.button_clear)
    void onClickClear() {
        // Clears the in-memory list, the adapter's view of it and the persisted store together.
        mSearchHistory.clear();
        mSearchAdapter.setData(mSearchHistory);
        mDataAccess.clearHistory();
    }

    @Click(R.id.head_right_text)
    void onClickTitleSearch() {
        toggleList();
    }

    void toggleList() {
        if (mListView.getVisibility() == View.VISIBLE) {
            mListView.setVisibility(View.GONE);
        } else {
            mListView.setVisibility(View.VISIBLE);
        }
    }

    @Click(R.id.head_right_img2)
    void onClickNearMap() {
        // Single-top avoids stacking a second map activity on one already on top; the current mLoc
        // goes along as its Loc extra.
        NearMapActivity_.intent(this).flags(Intent.FLAG_ACTIVITY_SINGLE_TOP).extra("Loc", mLoc).start();
    }

    @Background
    protected void retrieveData() {
        try {
            // Uses the coordinates stored by the geocode callback; a failed service response shows
            // a toast instead of updating the list.
            NearDeptsVo data = mDataSvc.getDepartmentsNear(mLoc.longitude, mLoc.latitude);
            if (serviceSuccess(data)) {
                mData = data.getCompanys();
                calcDistances();
                showDepts();
            } else {
                showToast("查询失败");
            }
            hideNetLoadingDialog();
        } catch (Exception x) {
            onException(x, "");
        }
    }

    void calcDistances() {
        // Distances are measured from the device's last fix, not from the searched area.
        LocationInfo located = MapUtil.getLocated();
        if (located != null) {
            mDistances = new ArrayList<String>();
            List<LatLng> pos = new ArrayList<LatLng>();
            double[] output = new double[mData == null ? 0 : mData.size()];

            for (int i = 0; mData != null && i < mData.size(); i++) {
                CompanyVo dept = mData.get(i);
                pos.add(new LatLng(dept.getLatitude(), dept.getLongitude()));
                output[i] = -1d;
                double distance = DistanceUtil.getDistance(located.getLatLng(), pos.get(i));
                // Below 500 m the fixed short label is used; otherwise metres become kilometres to
                // one decimal, e.g. 2345 m gives 2.345, shown as 2.3.
                if (distance < 500){
                    mDistances.add(String.format("距离小于1公里"));
                }else{
                    mDistances.add(String.format("距离%.1f公里", distance / 1000d));
                }
            }


        } else {
            // With no fix a single client is created and started; its callback stores the fix
            // through MapUtil, then stops and drops the client so a later call makes a fresh one.
            // mDistances is not rebuilt on this path.
            if (mLocationClient == null) {
                mLocationClient = MapUtil.newLocClient(this, new BDLocationListener() {
                    @Override
                    public void onReceiveLocation(BDLocation location) {
                        MapUtil.parseLocation(location);
                        if (mLocationClient != null) {
                            mLocationClient.stop();
                            mLocationClient = null;
                        }
                    }
                });
            }
            mLocationClient.start();
            mLocationClient.requestLocation();
            showToast("需要重新定位");
        }
    }

    @UiThread
    void showDepts() {
        // Runs on the UI thread; it takes the list and labels set by retrieveData on the
        // background thread.
        mListAdapter.setData(mData);
        mListAdapter.setDistances(mDistances);
        mListAdapter.notifyDataSetChanged();
        mListView.setVisibility(View.VISIBLE);
    }

    void onClickItem(View view, int position, int viewIdClick) {
        // Position indexes mData, the same list given to the adapter in showDepts.
        CompanyVo dept = mData.get(position);
        switch (viewIdClick) {
            case R.id.text_phone: {
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + dept.getPhone())));
                break;
            }
            case R.id.image_share_address: {
                ShareUtil.shareText(this, "分享网点地址", dept.getCompanyNameDetail(), CompanyDataViewers.toShareText(dept));
                break;
            }
            case R.id.button_go_there: {
                // With no fix yet there is no start point; calcDistances has already asked for one.
                if (!MapUtil.hasLocated()) {
                    showToast("需要重新定位");
                    break;
                }
                LatLng startPoint = MapUtil.getLocated().getLatLng();
                LatLng endPoint = dept.getLatLng();
                NaviPara para = new NaviPara();
                para.startPoint = startPoint;
                para.startName = "出发位置";
                para.endPoint = endPoint;
                para.endName = dept.getCompanyName();
                try {
                    // Tries the installed map app first and falls back to web navigation if it
                    // cannot navigate.
                    BaiduMapNavigation.openBaiduMapNavi(para, this);
                } catch (BaiduMapAppNotSupportNaviException e) {
                    BaiduMapNavigation.openWebBaiduMapNavi(para, this);
                    e.getMessage();
                }
                break;
            }
            case R.id.button_order_now: {
                // Ordering needs a logged-in user; otherwise the login screen is opened instead.
                if (application.isLogin()) {
                    OrderAddActivity_.intent(this).extra("Department", dept).start();
                } else {
                    LoginActivity_.intent(this).start();
                }
                break;
            }
        }
    }

    void onClickHistoryItem(View view, int position, int id) {
        LocationInfo loc = mSearchHistory.get(position);
        // mLoc becomes the history entry itself, so the coordinates set by the geocode callback
        // are written into that entry.
        mLoc = loc;
        showFormattedDistrict();
        tryGeoCode();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the history store and the geocoder; nulling them keeps a second pass from using
        // released objects.
        if (mDataAccess != null) {
            mDataAccess.close();
        }
        mDataAccess = null;
        if (mGeoCoder != null) {
            mGeoCoder.destroy();
            mGeoCoder = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first hides a visible result list; only a second press finishes the activity.
        if (mListView.getVisibility() == View.VISIBLE) {
            toggleList();
        } else {
            finish();
        }
    }
}
