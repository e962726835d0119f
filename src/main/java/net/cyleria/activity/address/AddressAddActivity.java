/*
 * Collects a contact's name, phone numbers and address, checks them, and posts them to the contact
 * service as a new contact; for shipper contacts it also lets the user pick a nearby accepting
 * branch. The area fields are prefilled from the last location fix, and they can be replaced
 * through the district picker or the phone's contacts picker, both handled in onActivityResult.
 * Tapping the branch row geocodes the typed address, the geocoder listener passes the coordinates
 * to queryAddress, and showlister swaps the form for a branch list; tapping a branch swaps back
 * and records its code. contactVo collects province, city and district as they arrive, and
 * submitContract fills the rest. isAutoLocation decides how the address detail is built, and
 * isBranchListMode decides what the back button does.
 */
package net.cyleria.activity.address;

import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import net.cyleria.model.CompanyVo;
import net.cyleria.model.ContactVo;
import net.cyleria.model.DepartmentListVOs;
import net.cyleria.model.DepartmentRestVO;
import net.cyleria.model.LocationInfo;
import net.cyleria.service.ContactService;
import net.cyleria.service.DistrictService;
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

@EActivity(R.layout.activity_address_add)
public class AddressAddActivity extends BaseActionBarActivity {
    /**
     * Compared with "CONSIGNEE", which hides the default switch and branch rows, and with
     * "SHIPPER", which alone submits the chosen branch.
     */
    @Extra("contactType")
    String contactType;

    /**
     * Filled step by step: the region comes from the location fix or the district picker, and
     * every other field is set at submit.
     */
    ContactVo contactVo = new ContactVo();

    List<CompanyVo> mData;
    CompanyVo mSelectedDept;
    /**
     * Set true when a location fix with district data fills the form, and false after a manual
     * district pick; at submit it decides whether the area text is prefixed to the address detail.
     */
    boolean isAutoLocation;

    @ViewById(R.id.contact_name)
    EditText contactName;

    @ViewById(R.id.contact_mobile)
    EditText contactMobile;

    @ViewById(R.id.contact_phone)
    EditText contactPhone;

    @ViewById(R.id.contact_area)
    EditText contactArea;

    @ViewById(R.id.contact_area_auto)
    ImageView contactDistrictSelectImg;

    @ViewById(R.id.contact_address_detail)
    EditText contactAddressDetail;

    @ViewById(R.id.contact_isdefault)
    MySwitchButton contactIsDefault;

    @RestService
    ContactService contactService;

    @ViewById(R.id.contact_submit)
    Button contactSubmit;

    @ViewById(R.id.contact_isdefault_text)
    TextView contactTypeTextView;

    @ViewById(R.id.text_distance_add)
    TextView mText_distance_add;
    @ViewById(R.id.edittext_acceptdept)
    TextView medittext_acceptdept;
    @RestService
    RegisterService registerService;
    @ViewById(R.id.address_list_view)
    ListView addressListView;
    @ViewById(R.id.scrollview_add)
    ScrollView addressScrollView;
    @ViewById(R.id.head_title)
    TextView texthead;
    @ViewById(R.id.contact_isdefault_text_layout)
    RelativeLayout isDefaultLayout;
    List<DepartmentListVOs> departmentListVOs;
    NearAddDeptAdapter mAdapterList;
    @RestService
    DistrictService mDataSvc;
    @ViewById(R.id.rl_branch_text)
    RelativeLayout rl_edittext_acceptdept;
    List<String> mDistances;

    GeoCoder mGeoCoder = null;
    /**
     * Logistics code of the tapped branch; it stays null until a branch is chosen and is submitted
     * only for shipper contacts.
     */
    String codeAddress;
    @Extra("Loc")
    LocationInfo mLoc;
    /**
     * Set when a branch lookup is requested and cleared by the back button.
     */
    boolean isBranchListMode;

    @AfterViews
    void afterViews() {
        initHeader();
        // departmentListVOs is still null here; showlister passes the fetched list to the adapter
        // later.
        mAdapterList = new NearAddDeptAdapter(this, departmentListVOs);
        if ("CONSIGNEE".equals(contactType)) {
            isDefaultLayout.setVisibility(View.GONE);
            rl_edittext_acceptdept.setVisibility(View.GONE);
        }
        // Runs after view binding because it writes into the area and detail fields.
        setGpsLocationInfo();
        mAdapterList.setItemClickListener(new NearAddDeptAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position, int viewId) {
                // position indexes departmentListVOs, the same list handed to the adapter in
                // showlister.
                DepartmentListVOs departmentListVO = departmentListVOs.get(position);
                addressListView.setVisibility(View.GONE);
                addressScrollView.setVisibility(View.VISIBLE);
                medittext_acceptdept.setText(departmentListVO.getLogistCode());
                medittext_acceptdept.setText(departmentListVO.getName());
                // The branch name shown above is for display; this code is what submit sends.
                codeAddress = departmentListVO.getLogistCode();
            }
        });
    }

    @Click(R.id.contact_submit)
    void submitContract() {
        if (checkContractInfo()) {
            // Blocks repeat taps while the request runs; submitContractToServer enables the button
            // again when it finishes.
            disabledView(contactSubmit);
            contactVo.setContactName(contactName.getText().toString());
            // With a location fix the located address is used as it is. After a manual pick, area
            // "A B C" and detail "Road 1" become "ABCRoad 1".
            if (isAutoLocation) {
                contactVo.setContactAddressDetail(contactAddressDetail.getText().toString());
            }else {
                String areaCode = contactArea.getText().toString().replace(" ", "");
                contactVo.setContactAddressDetail(areaCode + contactAddressDetail.getText().toString());
            }
            // The area is stored with its spaces, unlike the prefix built above.
            contactVo.setContactArea(contactArea.getText().toString());
            contactVo.setContactMobile(contactMobile.getText().toString());
            contactVo.setContactPhone(contactPhone.getText().toString());
            contactVo.setDefault(contactIsDefault.getSwitchState());
            contactVo.setUserId(application.getCurrentUser().getId());
            contactVo.setContactType(contactType);
            if("SHIPPER".equals(contactType)){
                contactVo.setEinoEscoSecondName(medittext_acceptdept.getText().toString());
                contactVo.setEinoEscoSecondCode(codeAddress);
            }
            submitContractToServer();
        }
    }

    @Click(R.id.contact_choose_img)
    void chooseContact() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setData(ContactsContract.Contacts.CONTENT_URI);
        // The view id serves as the request code, so onActivityResult can tell this result from
        // the district picker's.
        startActivityForResult(intent, R.id.contact_choose_img);
    }

    @Click(R.id.contact_area)
    void selectDistrict() {
        DistrictSelectorActivity_.intent(this).startForResult(R.id.contact_area);
    }

    @Click(R.id.contact_area_auto)
    void autoLocation() {
        MapUtil.refreshLocation(this);
        // Reads whatever fix MapUtil holds right after asking it to refresh.
        setGpsLocationInfo();
    }

    void setGpsLocationInfo() {
        LocationInfo loc = MapUtil.getLocated();
        // Without district data nothing changes, and isAutoLocation keeps its earlier value.
        if (loc.hasDistrictInfo()) {
           isAutoLocation = true;
            contactVo.setProvince(loc.getProvince());
            contactVo.setCity(loc.getCity());
            contactVo.setDistrict(loc.getDistrict());
            contactVo.setContactAddressDetail(loc.getAddress());
            // The space-delimited form is what queryAddress later splits into province, city and
            // district.
            contactVo.setContactArea(loc.getDelimitedDistrictInfo(" "));
            contactArea.setText(loc.getDelimitedDistrictInfo(" "));
            contactAddressDetail.setText(loc.getAddress());
        }
    }

    /**
     * Runs off the UI thread. On success the activity finishes; a BusinessException shows its
     * message and leaves the user on the form.
     */
    @Background
    void submitContractToServer() {
        showNetLoadingDialog();
        try {
            contactService.addContact(contactVo);
            if (AddressAddActivity.this == null) {
                return;
            }
            finish();
        } catch (BusinessException be) {
            showToast(be.getErrMsg());
        }
        // Also reached after finish(), so the button and dialog are reset on both paths.
        enabledView(contactSubmit);
        hideNetLoadingDialog();
    }

    /**
     * Checks run in order, and the first failure shows its toast and returns false. A landline
     * alone is enough when the mobile is empty, but a mobile that is given must have 11 characters
     * and start with '1': "13800138000" passes, "23800138000" fails.
     */
    private boolean checkContractInfo() {
        boolean isCorrect = false;
        if (TextUtils.isEmpty(contactName.getText())) {
            showToast("请填写联系人姓名");
        } else if (TextUtils.isEmpty(contactMobile.getText()) && TextUtils.isEmpty(contactPhone.getText())) {
            showToast("手机与固话不可同时为空");
        } else if (!TextUtils.isEmpty(contactMobile.getText()) && (contactMobile.getText().toString().length() != 11 || !contactMobile.getText().toString().startsWith("1"))) {
            showToast("请填写正确手机号");
        } else if (TextUtils.isEmpty(contactArea.getText())) {
            showToast("请填写联系人省市区");
        } else if (TextUtils.isEmpty(contactAddressDetail.getText())){
            showToast("请填写联系人详细地址");
        } else {
            isCorrect = true;
        }
        return isCorrect;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == R.id.contact_choose_img && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            Uri contactData = data.getData();
            // The last path segment of the picked contact URI is used as the contact id for the
            // lookup.
            String contactsId = contactData.getLastPathSegment();
            Map<String, String> map = ContactUtil.getPhoneContacts(contactsId, this);
            if (map != null) {
                if (map.get("name") != null) {
                    contactName.setText(map.get("name"));
                }
                // Strip country code, dial prefix and dashes from the picked number
                if (map.get("phonenumber") != null) {
                    // For example "+86138-0013-8000" becomes "13800138000".
                    contactMobile.setText(map.get("phonenumber").replace("+86", "").replace("17951", "").replace("-",""));
                }
            }
        }
        if (requestCode == R.id.contact_area && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            // A manual pick means submit must prefix the area to the detail.
            isAutoLocation = false;
            // The district picker returns its LocationInfo under the "Loc" extra.
            LocationInfo loc = (LocationInfo) data.getExtras().get("Loc");
            contactArea.setText(loc.getDelimitedDistrictInfo(" "));
            contactVo.setProvince(loc.province);
            contactVo.setCity(loc.city);
            contactVo.setDistrict(loc.district);
        }
    }

    @Click(R.id.rl_branch_text)
    void onClickAcceptDept() {
        // Set before the empty-field check, so it is already true if that check returns early.
        isBranchListMode = true;
        String area = contactArea.getText().toString();
        String address = contactAddressDetail.getText().toString();
        if (TextUtils.isEmpty(area) || TextUtils.isEmpty(address)) {
            showToast("请输入地址");
            return;
        }
        try {
            // The area text acts as the city hint and the detail text as the address. The result
            // arrives later through the listener registered in getGeoCoder.
            GeoCodeOption geoCodeOption = new GeoCodeOption().address(address).city(area);
            // A false value means no request was issued; it is only logged.
            boolean started = getGeoCoder().geocode(geoCodeOption);
            Log.e("转换", started + "");
        } catch (Exception e) {
            Log.e("转码异常", e.getMessage());
            onException(e, "getGeoCoder().geocode();");
        }
    }

    /**
     * Creates one GeoCoder on first use and reuses it; the listener is registered again on every
     * call.
     */
    GeoCoder getGeoCoder() {
        if (mGeoCoder == null) {
            mGeoCoder = GeoCoder.newInstance();
        }
        mGeoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                // A null or failed result stops the lookup with a toast; otherwise the coordinates
                // go to the branch query.
                if (geoCodeResult == null || geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                    showToast("未搜索到地址！");
                }else {
                    LatLng latlngLocation = geoCodeResult.getLocation();
                    queryAddress(latlngLocation);
                }
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                Log.e("ReverseGeoCodeResult", "sadf");
            }
        });
        return mGeoCoder;
    }

    @Background
    void queryAddress(LatLng latlngLocation) {
        showNetLoadingDialog();
        try {
            String area = contactArea.getText().toString();
            String[] split = area.split(" ");
            String province = split[0];
            String city = split[1];
            String district = split[2];
            DepartmentRestVO departmentRestVO = registerService.deptByDistrict(province, city, district, latlngLocation.longitude, latlngLocation.latitude, 20);
            // On success the list is stored in the field the item click handler reads, then shown
            // on the UI thread.
            if (serviceSuccess(departmentRestVO)) {
                departmentListVOs = departmentRestVO.getDepartmentListVOs();
                // An empty result logs no distance and shows an empty branch list.
                Log.e("返回结果", departmentRestVO.getDepartmentListVOs().size() + "条数据" + (departmentRestVO.getDepartmentListVOs().isEmpty() ? "" : "距离" + departmentRestVO.getDepartmentListVOs().get(0).getDirectDistance()));
               showlister();
                hideNetLoadingDialog();
            } else {
                Log.e("调用失败", departmentRestVO.getErrmsg());
                hideNetLoadingDialog();
            }
        } catch (BusinessException e) {
            hideNetLoadingDialog();
            showToast(e.getErrMsg());
        } catch (Exception e) {
            hideNetLoadingDialog();
            e.printStackTrace();
        }
    }

    @UiThread
    void showlister() {
        addressListView.setVisibility(View.VISIBLE);
        addressScrollView.setVisibility(View.GONE);
        mAdapterList.setData(departmentListVOs);
        addressListView.setAdapter(mAdapterList);
        texthead.setText("受理网点");
    }

    @Override
    public void backImageListener() {
        // While in branch mode, back returns to the form and restores the title instead of leaving
        // the screen.
        if (isBranchListMode) {
            addressScrollView.setVisibility(View.VISIBLE);
            addressListView.setVisibility(View.GONE);
            texthead.setText("新增地址");
            isBranchListMode = false;
        } else {
            finish();
        }
    }
}
