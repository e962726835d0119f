/*
 * An Android form screen for a freight claim, built with AndroidAnnotations, that creates a new
 * claim or shows or edits an existing one, depending on the readOnly and isUpdate extras. To show
 * or edit a claim, onCreate queues the cache loads and then queryClaimInfo in one serial
 * background queue, and setClaimInfo fills the views on the UI thread, turning stored codes into
 * display names through ClaimCache. Picker screens for cargo name, accident type, district and
 * opening bank report back through activity results. nextStep checks the fields with
 * checkClaimInfo and builds or updates claimInfoVo. A new claim also needs a server waybill check
 * before the accessory screen opens, and an OK result from that screen closes this one.
 */
package net.cyleria.activity.claim;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import net.cyleria.R;
import net.cyleria.activity.BaseActionBarActivity;
import net.cyleria.activity.common.DistrictSelectorActivity_;
import net.cyleria.model.ClaimInfoVo;
import net.cyleria.model.LocationInfo;
import net.cyleria.service.ClaimService;
import net.cyleria.shared.BusinessException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.rest.RestService;

/**
 * The generated ClaimAddActivity_ subclass injects the beans, extras and views, and wires the
 * click and result handlers declared below.
 */
@EActivity(R.layout.activity_claim_add)
public class ClaimAddActivity extends BaseActionBarActivity {
    private static final int CARGO_NAME_REQUEST = 1;

    private static final int ACCIDENT_TYPE_REQUEST = 2;
    private static final int ADD_ACCESSORY = 3;
    private static final int DISTRICT = 4;

    /**
     * Converts between display names and stored values for cargo names and accident types.
     * setClaimInfo and nextStep both depend on its lists being loaded.
     */
    @Bean
    ClaimCache claimCache;
    @RestService
    ClaimService claimService;

    /**
     * queryClaimInfo uses this to fetch the claim, so it matters only in the read-only and update
     * modes.
     */
    @Extra("claimNo")
    String claimNo;

    @Extra("readOnly")
    boolean readOnly;

    /**
     * nextStep tests isUpdate before readOnly, so if both are set the update branch runs.
     */
    @Extra("isUpdate")
    boolean isUpdate;

    /**
     * In new mode this stays null until nextStep builds it. In the other modes queryClaimInfo sets
     * it in the background. The update branch changes the loaded object in place, so fields it
     * does not copy from the form, such as waybill number and claim city, keep their loaded
     * values.
     */
    ClaimInfoVo claimInfoVo;

    @ViewById(R.id.waybill_no)
    EditText waybillNo;
    @ViewById(R.id.waybill_phone)
    EditText waybillPhone;
    @ViewById(R.id.contact_name)
    EditText contactName;
    @ViewById(R.id.contact_phone)
    EditText contactPhone;
    @ViewById(R.id.cargo_name)
    TextView cargoName;
    @ViewById(R.id.claim_applicant)
    EditText claimApplicant;
    @ViewById(R.id.exception_piece)
    EditText exceptionPiece;
    @ViewById(R.id.accident_type)
    TextView accidentType;
    @ViewById(R.id.apply_money)
    EditText applyMoney;
    @ViewById(R.id.claim_reason)
    EditText claimReason;
    @ViewById(R.id.claim_city)
    EditText claimCity;

    @ViewById(R.id.tv_district) TextView mDistrict;
    @ViewById(R.id.et_banknumber) EditText mBanknumber;
    @ViewById(R.id.et_account) EditText mAccount;
    @ViewById(R.id.et_openingbank) TextView mOpeningbank;

    @ViewById(R.id.next_step)
    Button nextStepBtn;

    /**
     * Set only when the district picker returns OK. In update mode, null means the loaded bank
     * province and city are kept. New mode reads province and city from it.
     */
    private LocationInfo locationInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(readOnly || isUpdate) {
            // queryClaimInfo hides this dialog in its finally block, whether the query succeeds or
            // fails.
            showNetLoadingDialog();
            // The names the claim refers to load first: the claim is read after them, in their
            // serial queue, so setClaimInfo finds them in the cache.
            claimCache.getCargoNames();
            claimCache.getAccidentTypes();
            queryClaimInfo();
        }
    }


    /**
     * In read-only mode every input is locked. In update mode only the waybill number and phone
     * are locked, matching the update branch of nextStep, which never copies those two fields.
     */
    @AfterViews
    void afterViews() {
        initHeader();
        if(readOnly) {
            setEditTextReadOnly(waybillNo);
            setEditTextReadOnly(waybillPhone);
            setEditTextReadOnly(contactName);
            setEditTextReadOnly(contactPhone);
            setEditTextReadOnly(claimApplicant);
            setEditTextReadOnly(claimCity);
            setEditTextReadOnly(applyMoney);
            setEditTextReadOnly(exceptionPiece);
            setEditTextReadOnly(claimReason);
            setEditTextReadOnly(mBanknumber);
            setEditTextReadOnly(mAccount);
            setTextViewReadOnly(mOpeningbank);
            setTextViewReadOnly(mDistrict);
            title.setText("理赔详情");
        }
        if(isUpdate) {
            setEditTextReadOnly(waybillNo);
            setEditTextReadOnly(waybillPhone);
            title.setText("更新理赔信息");
        }
    }

    /**
     * Only clears the clickable flag; the text shown stays as it is.
     */
    private void setTextViewReadOnly(TextView view) {
        view.setClickable(false);
    }

    /**
     * Hides the cursor and removes focus so the text cannot be edited. The view stays enabled.
     */
    void setEditTextReadOnly(EditText view) {
        view.setCursorVisible(false);
        view.setFocusable(false);
        view.setFocusableInTouchMode(false);
    }

    @Click(R.id.cargo_name)
    void selectCargoName() {
        if(!readOnly)  ClaimSelectCargoNameActivity_.intent(this).startForResult(CARGO_NAME_REQUEST);
    }

    @Click(R.id.tv_district)
    void selectDistrict(){
        DistrictSelectorActivity_.intent(this).startForResult(DISTRICT);
    }

    @Click(R.id.et_openingbank)
    void selectOpeningbank(){
        QueryAddressActivity_.intent(this).startForResult(5);
    }

    /**
     * Reads a LocationInfo under the key "Loc" and shows its districts joined by spaces. A cancel
     * or a null Intent leaves the current selection as it is.
     */
    @OnActivityResult(DISTRICT)
    void setDistrict(int resultCode,Intent data){
        if(resultCode==RESULT_OK && data!=null){
            locationInfo=(LocationInfo)data.getExtras().get("Loc");
            mDistrict.setText(locationInfo.getDelimitedDistrictInfo(" "));
        }
    }

    /**
     * The picker returns a display name; nextStep turns it back into a stored value through
     * claimCache.
     */
    @OnActivityResult(CARGO_NAME_REQUEST)
    void setCargoNameText(int resultCode, Intent data) {
        if(resultCode == RESULT_OK) {
            cargoName.setText(data.getExtras().getString("cargoName"));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The opening bank result (request code 5) is handled here directly
        switch(requestCode){
            case 5:
                if(resultCode == RESULT_OK){
                    String content = data.getStringExtra("info");
                    mOpeningbank.setText(content);
                }
                break;
        }
    }

    @Click(R.id.accident_type)
    void selectAccidentType() {
        if(!readOnly) ClaimSelectAccidentTypeActivity_.intent(this).startForResult(ACCIDENT_TYPE_REQUEST);
    }

    @OnActivityResult(ACCIDENT_TYPE_REQUEST)
    void setAccidentTypeText(int resultCode, Intent data) {
        if(resultCode == RESULT_OK) {
            accidentType.setText(data.getExtras().getString("accidentType"));
        }
    }

    /**
     * There are three branches. Update validates, copies the edited fields into the loaded claim
     * and opens the accessory screen for a result. Read-only opens the accessory screen for
     * viewing only. New validates, builds a fresh claim and checks the waybill on the server
     * first.
     */
    @Click(R.id.next_step)
    void nextStep() {
        if(isUpdate) {
            if(checkClaimInfo()) {
                // The display names in the two pickers are turned back into stored values before
                // being saved.
                claimInfoVo.setAccidentType(claimCache.getAccidentTypeValue(accidentType.getText().toString()));
                claimInfoVo.setContactName(contactName.getText().toString());
                claimInfoVo.setContactPhone(contactPhone.getText().toString());
                claimInfoVo.setClaimApplicant(claimApplicant.getText().toString());
                claimInfoVo.setCargoName(claimCache.getCargoNameValue(cargoName.getText().toString()));
                claimInfoVo.setExceptionPieces(Integer.valueOf(exceptionPiece.getText().toString()));
                // checkClaimInfo has already confirmed that this text parses to an amount above 0
                // and at most 3000.
                claimInfoVo.setApplyMoney(Double.valueOf(applyMoney.getText().toString()));
                claimInfoVo.setBankAccount(mBanknumber.getText().toString());
                claimInfoVo.setBankAccountName(mAccount.getText().toString());
                claimInfoVo.setBankName(mOpeningbank.getText().toString());
                if(locationInfo == null){
                    // No new district selected: keep the loaded bank province and city
                    claimInfoVo.setBankProvince(claimInfoVo.getBankProvince());
                    claimInfoVo.setBankCity(claimInfoVo.getBankCity());
                }else {
                    claimInfoVo.setBankProvince(locationInfo.province);
                    claimInfoVo.setBankCity(locationInfo.city);
                }

                claimInfoVo.setClaimReason(claimReason.getText().toString());
                claimInfoVo.setUserId(application.getCurrentUser().getId());

                // The flags tell the accessory screen which mode to use. startForResult lets
                // close() finish this screen when that screen returns OK.
                ClaimAddAccessoryActivity_.intent(this).extra("claimInfoVo", claimInfoVo).extra("readOnly", readOnly).extra("isUpdate", isUpdate).startForResult(ADD_ACCESSORY);
            }
        }else if(readOnly) {
            // Uses start() rather than startForResult, so no result comes back and this screen
            // stays open behind it.
            ClaimAddAccessoryActivity_.intent(this).extra("claimInfoVo", claimInfoVo).extra("readOnly", readOnly).start();
        }else if(checkClaimInfo()) {
            // Each submission builds a new object, discarding the one from any earlier failed
            // attempt.
            claimInfoVo = new ClaimInfoVo();
            claimInfoVo.setWaybillNo(waybillNo.getText().toString());
            claimInfoVo.setClaimCity(claimCity.getText().toString());
            claimInfoVo.setWaybillPhone(waybillPhone.getText().toString());
            claimInfoVo.setAccidentType(claimCache.getAccidentTypeValue(accidentType.getText().toString()));
            claimInfoVo.setContactName(contactName.getText().toString());
            claimInfoVo.setContactPhone(contactPhone.getText().toString());
            claimInfoVo.setClaimApplicant(claimApplicant.getText().toString());
            claimInfoVo.setCargoName(claimCache.getCargoNameValue(cargoName.getText().toString()));

            claimInfoVo.setExceptionPieces(Integer.valueOf(exceptionPiece.getText().toString()));

            claimInfoVo.setApplyMoney(Double.valueOf(applyMoney.getText().toString()));
            claimInfoVo.setBankAccount(mBanknumber.getText().toString());
            claimInfoVo.setBankAccountName(mAccount.getText().toString());
            claimInfoVo.setBankName(mOpeningbank.getText().toString());
            claimInfoVo.setBankProvince(locationInfo.province);
            claimInfoVo.setBankCity(locationInfo.city);

            claimInfoVo.setClaimReason(claimReason.getText().toString());
            claimInfoVo.setUserId(application.getCurrentUser().getId());

            // The dialog and the disabled button block a second submission while the check runs.
            // checkWaybillMobile undoes both when it ends.
            showNetLoadingDialog();
            disabledView(nextStepBtn);
            checkWaybillMobile();
        }
    }

    /**
     * Runs in ClaimCache's serial queue. A BusinessException shows the server message, while other
     * exceptions are only printed. On failure claimInfoVo stays as it was and setClaimInfo is not
     * called.
     */
    @Background(serial = ClaimCache.SERIAL)
    void queryClaimInfo() {
        try {
            // The claim is looked up by the current user's id together with claimNo.
            claimInfoVo = claimService.queryClaimByBillCode(application.getCurrentUser().getId(), claimNo);
            setClaimInfo();
        } catch (BusinessException e) {
            showToast(e.getErrMsg());
        }catch (Exception e) {
            e.printStackTrace();
        }finally {
            hideNetLoadingDialog();
        }
    }

    /**
     * The server checks that the waybill number, phone and claim city belong together. The
     * accessory screen opens only if no exception is thrown, and in every case the button is
     * re-enabled and the dialog hidden.
     */
    @Background
    void checkWaybillMobile() {
        try {
            claimService.checkWaybillMobile(claimInfoVo.getWaybillNo(), claimInfoVo.getWaybillPhone(),claimInfoVo.getClaimCity());
            ClaimAddAccessoryActivity_.intent(this).extra("claimInfoVo", claimInfoVo).extra("readOnly", readOnly).startForResult(ADD_ACCESSORY);
        } catch (BusinessException e) {
            showToast(e.getErrMsg());
        } catch (Exception e) {
            showToast("网络异常请稍后再试");
        }

        enabledView(nextStepBtn);
        hideNetLoadingDialog();
    }

    @OnActivityResult(ADD_ACCESSORY)
    void close(int resultCode, Intent data){
        if(resultCode == RESULT_OK) {
            finish();
        }
    }

    /**
     * Posted to the main thread, because queryClaimInfo calls it from a background thread and
     * views must be changed there.
     */
    @UiThread
    void setClaimInfo() {
        waybillNo.setText(claimInfoVo.getWaybillNo());
        waybillPhone.setText(claimInfoVo.getWaybillPhone());
        contactName.setText(claimInfoVo.getContactName());
        contactPhone.setText(claimInfoVo.getContactPhone());
        cargoName.setText(claimInfoVo.getCargoName());
        accidentType.setText(claimInfoVo.getAccidentType());
        // A whole amount shows with a decimal part, so 1500 is displayed as "1500.0".
        applyMoney.setText(String.valueOf(claimInfoVo.getApplyMoney()));

        claimCity.setText(claimInfoVo.getClaimCity());
        claimApplicant.setText(claimInfoVo.getClaimApplicant());
        exceptionPiece.setText(String.valueOf(claimInfoVo.getExceptionPieces()));
        // These two lines replace the raw values written above with display names from the cache.
        // That is why the cache lists must be loaded before the query finishes.
        accidentType.setText(claimCache.getAccidentTypeByValue(claimInfoVo.getAccidentType()));
        cargoName.setText(claimCache.getCargoNameByValue(claimInfoVo.getCargoName()));

        mBanknumber.setText(claimInfoVo.getBankAccount());
        mAccount.setText(claimInfoVo.getBankAccountName());
        mOpeningbank.setText(claimInfoVo.getBankName());
        claimReason.setText(claimInfoVo.getClaimReason());
        // Province and city are joined with no separator, so province "P" and city "C" show as
        // "PC", unlike the space-separated text that setDistrict writes.
        mDistrict.setText(claimInfoVo.getBankProvince() + claimInfoVo.getBankCity());
    }

    /**
     * Fields are checked in a fixed order, and only the first failure is shown as a toast, with
     * false returned. It returns true only when every check passes. Claim city is not among the
     * checked fields.
     */
    boolean checkClaimInfo() {
        boolean isSuccess = false;
        if(TextUtils.isEmpty(waybillNo.getText())) {
            showToast("请填写运单号");
        }else if(TextUtils.isEmpty(waybillPhone.getText())) {
            showToast("请填写运单上电话");
        }else if(TextUtils.isEmpty(contactName.getText())) {
            showToast("请填写联系人");
        }else if(TextUtils.isEmpty(contactPhone.getText())) {
            showToast("请填写联系人电话");
        }
        else if(TextUtils.isEmpty(cargoName.getText())){
            showToast("请填写货物名称");
        }
        else if(TextUtils.isEmpty(claimApplicant.getText())){
            showToast("请填写理赔申请人");
        }
        else if(TextUtils.isEmpty(exceptionPiece.getText())) {
            showToast("请填写异常件数");
        }else if(TextUtils.isEmpty(accidentType.getText())) {
            showToast("请填写事故类型");
        }else if(TextUtils.isEmpty(applyMoney.getText())) {
            showToast("请填写申请金额");
        }else if(TextUtils.isEmpty(mBanknumber.getText())){
            showToast("请填写银行账号");
        }else if(TextUtils.isEmpty(mAccount.getText())){
            showToast("请填写开户名");
        }else if(TextUtils.isEmpty(mOpeningbank.getText())){
            showToast("请填写开户行");
        }else if(TextUtils.isEmpty(mDistrict.getText())){
            showToast("请填写开户行区域");
        }
        else {
            // Starting at 0 means text that cannot be parsed fails the range check below. For
            // example, "abc" becomes 0 and is rejected, "3000" passes, and "3000.01" and "0" are
            // rejected.
            Double money = 0d;
            try {
                money = Double.valueOf(applyMoney.getText().toString());
            } catch (Exception e) {}

            if(money > 3000 || money <= 0) {
                showToast("理赔金额不能大于3000小于等于0");
            }else {
                if(TextUtils.isEmpty(claimReason.getText())) {
                    showToast("请填写理赔原因");
                }else if(claimReason.getText().toString().length() > 200) {
                    showToast("理赔原因不得超过200字");
                }else {
                    isSuccess = true;
                }
            }
        }
        return isSuccess;
    }
}
