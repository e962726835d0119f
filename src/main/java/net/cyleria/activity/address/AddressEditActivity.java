/*
 * Lets the user edit an existing contact address and save it to the server. afterViews fills the
 * form from contactVo; the contacts picker, the district selector and the GPS button each fill
 * part of the form, and picker and selector results arrive in onActivityResult. Tapping the branch
 * field geocodes the typed address, the geocoder callback passes the coordinates to queryAddress
 * in the background, and showlister displays the nearby branches on the UI thread, where a tap
 * stores the chosen branch's code in codeAddress. submitContract validates the form, copies it
 * into contactVo and calls submitContractToServer, which closes the screen once the update
 * succeeds.
 */
package net.cyleria.activity.address;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import java.util.List;
import java.util.Map;

import net.cyleria.R;
import net.cyleria.activity.BaseActionBarActivity;
import net.cyleria.activity.common.DistrictSelectorActivity_;
import net.cyleria.adapter.NearAddDeptAdapter;
import net.cyleria.model.ContactVo;
import net.cyleria.model.DepartmentListVOs;
import net.cyleria.model.DepartmentRestVO;
import net.cyleria.model.LocationInfo;
import net.cyleria.service.ContactService;
import net.cyleria.service.RegisterService;
import net.cyleria.shared.BusinessException;
import net.cyleria.shared.MapUtil;
import net.cyleria.ui.MySwitchButton;
import net.cyleria.util.ContactUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.rest.RestService;

/**
 * 地址修改
 * 修改门店时contactVo中已经封装了所有数据
 */
@EActivity(R.layout.activity_address_edit)
public class AddressEditActivity extends BaseActionBarActivity {

    @RestService
    RegisterService registerService;
    @RestService
    ContactService contactService;
    /**
     * Taken from the launching intent; submit, GPS and district handling write straight into this
     * object, so it has to be present.
     */
    @Extra("contactVo")
    ContactVo contactVo;
    /**
     * "CONSIGNEE" hides the default switch and the branch row; only "SHIPPER" saves the branch
     * name and code.
     */
    @Extra("contactType")
    String contactType;
    @ViewById(R.id.contact_name)
    EditText contactName;

    @ViewById(R.id.contact_mobile)
    EditText contactMobile;

    @ViewById(R.id.contact_phone)
    EditText contactPhone;

    @ViewById(R.id.contact_area)
    EditText contactArea;

    @ViewById(R.id.contact_address_detail)
    EditText contactAddressDetail;

    @ViewById(R.id.edittext_acceptdept_edit)
    TextView mEdittext_acceptdept;

    @ViewById(R.id.contact_isdefault)
    MySwitchButton contactIsDefault;

    @ViewById(R.id.contact_submit)
    Button contactSubmit;
    // 修改门店需讲地址标题拼接到搜索输入框中,自动定位搜索结果不拼接
    boolean isAutoLocation = true;
    @ViewById(R.id.contact_isdefault_text_layout)
    RelativeLayout isDefaultLayout;
    @ViewById(R.id.contact_isdefault_text)
    TextView contactTypeTextView;
    @ViewById(R.id.rl_branch_text_edit)
    RelativeLayout rl_branch_text_edit;
    // 补充未接受网点
    @ViewById(R.id.address_listView_edit)
    ListView address_listView_edit;
    @ViewById(R.id.sv_extid)
    ScrollView sv_extid;
    /**
     * Filled by queryAddress; item clicks index into it, so positions refer to the list from the
     * latest query.
     */
    List<DepartmentListVOs> departmentListVOs;//查询的网点信息
    NearAddDeptAdapter mAdapterList;
    /**
     * Starts as contactVo's branch code and is replaced when a branch is picked; it is only
     * written back for SHIPPER contacts.
     */
    String codeAddress;//存需要传给后台的网点代码


    @AfterViews
    void afterViews() {
        initHeader();
        // Created before any query has run; showlister hands the loaded list over through setData
        // before showing it.
        mAdapterList = new NearAddDeptAdapter(this, departmentListVOs);
        if ("CONSIGNEE".equals(contactType)) {
            isDefaultLayout.setVisibility(View.GONE);
            rl_branch_text_edit.setVisibility(View.GONE);
        }
        if (contactVo != null) {
            contactName.setText(contactVo.getContactName());
            contactMobile.setText(contactVo.getContactMobile());
            contactPhone.setText(contactVo.getContactPhone());
            contactArea.setText(contactVo.getContactArea());
            contactAddressDetail.setText(contactVo.getContactAddressDetail());
            contactIsDefault.setSwitchState(contactVo.isDefault());
            mEdittext_acceptdept.setText(contactVo.getEinoEscoSecondName());
            codeAddress = contactVo.getEinoEscoSecondCode();
        }
        mAdapterList.setItemClickListener(new NearAddDeptAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, int viewIdClick) {
                // Hiding the list and showing the scroll view takes the user back to the form.
                DepartmentListVOs departmentListVO = departmentListVOs.get(position);
                address_listView_edit.setVisibility(View.GONE);
                sv_extid.setVisibility(View.VISIBLE);
                mEdittext_acceptdept.setText(departmentListVO.getName());
                // The picked branch's code replaces the one the contact came with.
                codeAddress = departmentListVO.getLogistCode();
            }
        });

    }

    /**
     * 提交门店
     */
    @Click(R.id.contact_submit)
    void submitContract() {
        // A failed check leaves the button enabled and contactVo untouched.
        if (checkContractInfo()) {
            disabledView(contactSubmit);
            contactVo.setContactName(contactName.getText().toString());
            // Example: after picking a district the area reads "A B C" and the detail "X", so the
            // saved detail is "ABCX"; after GPS, or if the area was never changed, only "X" is
            // saved.
            if (isAutoLocation) {
                contactVo.setContactAddressDetail(contactAddressDetail.getText().toString());
            } else {
                String area = contactArea.getText().toString().replace(" ", "");
                contactVo.setContactAddressDetail(area + contactAddressDetail.getText().toString());
            }
            contactVo.setContactArea(contactArea.getText().toString());
            contactVo.setContactMobile(contactMobile.getText().toString());
            contactVo.setContactPhone(contactPhone.getText().toString());
            contactVo.setDefault(contactIsDefault.getSwitchState());
            // For other contact types the branch fields keep the values they were loaded with.
            if ("SHIPPER".equals(contactType)) {
                contactVo.setEinoEscoSecondName(mEdittext_acceptdept.getText().toString());
                contactVo.setEinoEscoSecondCode(codeAddress);
            }
            contactVo.setUserId(application.getCurrentUser().getId());
            contactVo.setContactType(contactType);
            contactSubmit.setClickable(false);
            // Runs in the background, so this method returns before the update finishes.
            submitContractToServer();
        }
    }

    /**
     * 添加手机通讯录取件联系人
     */
    @Click(R.id.contact_choose_img)
    void chooseContact() {
        Intent intent = new Intent();
        /* 调用系统的联系人选择界面 */
        intent.setAction(Intent.ACTION_PICK);
        intent.setData(ContactsContract.Contacts.CONTENT_URI);
        // The view id doubles as the request code so onActivityResult can tell this result apart.
        startActivityForResult(intent, R.id.contact_choose_img);

    }

    /**
     * 系统地址库选择
     */
    @Click(R.id.contact_area)
    void selectDistrict() {
        // The area field's id is the request code that onActivityResult matches for the selector
        // result.
        DistrictSelectorActivity_.intent(this).startForResult(R.id.contact_area);
    }

    /**
     * 点击自动定位
     */
    @Click(R.id.contact_area_auto)
    void autoLocation() {
        MapUtil.refreshLocation(AddressEditActivity.this);
        setGpsLocationInfo();
    }

    /**
     * 接受自动定位地址
     */
    void setGpsLocationInfo() {

        LocationInfo local = MapUtil.getLocated();
        // Only a location with district info changes anything; otherwise the form and contactVo
        // stay as they were.
        if (local.hasDistrictInfo()) {
            // Marks the detail as already complete, so submit does not prefix the area to it.
            isAutoLocation = true;
            contactVo.setProvince(local.getProvince());
            contactVo.setCity(local.getCity());
            contactVo.setDistrict(local.getDistrict());
            contactVo.setContactAddressDetail(local.getAddress());
            contactVo.setContactArea(local.getDelimitedDistrictInfo(" "));
            contactArea.setText(local.getDelimitedDistrictInfo(" "));
            contactAddressDetail.setText(local.getAddress());
        }
    }

    /**
     * 连接网络提交门店
     */
    @Background
    void submitContractToServer() {
        // On success finish() closes the screen; on a BusinessException its message is shown and
        // the user stays on the form. In both cases the button is re-enabled and the dialog hidden
        // afterwards.
        showNetLoadingDialog();
        try {
            contactService.updateContact(contactVo);
            if (this == null) return;
            // 直接销毁activity
            finish();
        } catch (BusinessException e) {
            showToast(e.getErrMsg());
        }
        enabledView(contactSubmit);
        hideNetLoadingDialog();
    }

    /**
     * Checks in order and stops at the first problem, showing one toast: name, then at least one
     * of mobile or landline, then mobile format, then area, then detail.
     */
    private boolean checkContractInfo() {
        if (TextUtils.isEmpty(contactName.getText())) {
            showToast("请填写联系人姓名");
        } else if (TextUtils.isEmpty(contactMobile.getText()) && TextUtils.isEmpty(contactPhone.getText())) {
            showToast("手机与固话不可同时为空");
        } else {
            if (!TextUtils.isEmpty(contactMobile.getText())) {
                String mobile = contactMobile.getText().toString();
                // A mobile number must be exactly 11 characters starting with "1"; a 10-character
                // entry is rejected even when a landline is filled in.
                if (mobile.length() != 11 || !mobile.startsWith("1")) {
                    showToast("请填写正确手机号");
                    return false;
                }
            }
            if (TextUtils.isEmpty(contactArea.getText())) {
                showToast("请填写联系人省市区");
            } else if (TextUtils.isEmpty(contactAddressDetail.getText())) {
                showToast("请填写联系人详细地址");
            } else {
                return true;
            }
        }
        return false;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Only an OK result for the matching request code is handled; a cancelled pick changes
        // nothing.
        if (requestCode == R.id.contact_choose_img && resultCode == Activity.RESULT_OK) {
            if (intent == null) return;
            Uri result = intent.getData();
            // The last segment of the returned URI is the contact id that ContactUtil looks up.
            String contactId = result.getLastPathSegment();
            // id为联系人的id
            Map<String, String> map = ContactUtil.getPhoneContacts(contactId, this);
            if (map != null) {
                if (map.get("name") != null)
                    contactName.setText(map.get("name"));
                if (map.get("phonenumber") != null)
                    contactMobile.setText(map.get("phonenumber").replace("+86", "").replace("17951", "").replace("-", ""));
            }

        }
        if (requestCode == R.id.contact_area && resultCode == Activity.RESULT_OK && intent != null) {
            // A selector result makes submit prefix the area to the detail; the detail text itself
            // is kept as typed.
            isAutoLocation = false;
            // Reads the LocationInfo that the selector returns under "Loc".
            LocationInfo locationInfo = (LocationInfo) intent.getExtras().get("Loc");
            contactArea.setText(locationInfo.getDelimitedDistrictInfo(" "));
            contactVo.setProvince(locationInfo.province);
            contactVo.setCity(locationInfo.city);
            contactVo.setDistrict(locationInfo.district);
        }
    }


    /**
     * 网点点击
     * 地址转换为经纬度，返回给后台坐标，后台返回附近网点
     */
    @Click(R.id.edittext_acceptdept_edit)
    void onClickAcceptDept() {
        // Both fields are needed: the detail is sent as the geocode address and the whole area
        // string as the city.
        String area = contactArea.getText().toString();
        String addrDetail = contactAddressDetail.getText().toString();
        if (TextUtils.isEmpty(area) || TextUtils.isEmpty(addrDetail)) {
            showToast("请输入地址");
            return;
        }
        try {
            GeoCodeOption option = new GeoCodeOption()
                    .address(addrDetail)
                    .city(area);
            // geocode only starts the lookup; the result arrives later in the listener that
            // getGeoCoder sets.
            boolean started = getGeoCoder().geocode(option);
            Log.e("转换", started + "");

        } catch (Exception e) {
            Log.e("转码异常",e.getMessage());
            onException(e, "getGeoCoder().geocode();");
        }
    }

    GeoCoder mGeoCoder = null;

    /**
     * 地址转经纬度
     */
    GeoCoder getGeoCoder() {
        // One GeoCoder is created lazily and reused on later taps; the listener is set again on
        // every call.
        if (mGeoCoder == null) {
            mGeoCoder = GeoCoder.newInstance();
        }
        mGeoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                // A failed or empty lookup ends the flow with a toast; otherwise the coordinates
                // go to queryAddress on a background thread.
                if (geoCodeResult == null || geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                    showToast("未搜索到地址！");
                } else {
                    //经纬度
                    LatLng location = geoCodeResult.getLocation();
                    queryAddress(location);
                }
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                Log.e("ReverseGeoCodeResult", "sadf");
            }
        });
        return mGeoCoder;
    }

    /**
     * 传经纬度到后台，得到网点信息
     */
    @Background
    void queryAddress(LatLng location) {

        try {
            // Expects the area as space-separated province, city and district, such as "P C D"
            // giving P, C and D; with fewer than three parts the index access throws, and the
            // generic catch only prints the stack trace.
            String[] split = contactArea.getText().toString().split(" ");
            String province = split[0];
            String city = split[1];
            String district = split[2];
            DepartmentRestVO departmentRestVO =
                    registerService.deptByDistrict(province, city, district, location.longitude, location.latitude, 20);
            if (serviceSuccess(departmentRestVO)) {
                // Stored before showlister so that the list view and later item clicks use this
                // result.
                departmentListVOs = departmentRestVO.getDepartmentListVOs();
                // An empty result logs no distance and shows an empty branch list.
                Log.e("返回结果", departmentRestVO.getDepartmentListVOs().size() + "条数据" + (departmentRestVO.getDepartmentListVOs().isEmpty() ? "" : "距离" + departmentRestVO.getDepartmentListVOs().get(0).getDirectDistance()));
                showlister();
            } else {
                // A failed reply is only logged; the user sees no message.
                Log.e("调用失败", departmentRestVO.getErrmsg());
            }
        } catch (BusinessException e) {
            showToast(e.getErrMsg());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @UiThread
    void showlister() {
        address_listView_edit.setVisibility(View.VISIBLE);
        sv_extid.setVisibility(View.GONE);
        mAdapterList.setData(departmentListVOs);
        address_listView_edit.setAdapter(mAdapterList);

    }
}
