/*
 * Collects six claim images, checks that all are present and submits them with the claim as a new
 * or updated record. Each image is picked from the gallery, then compressed into a file under the
 * app's private claim folder, and shown in its view. A boolean per image records that it is set.
 * In read-only or update mode the existing images are first downloaded from the claim's URLs, and
 * that also sets the flags. afterViews empties the folder before any picking. Submit then checks
 * the six flags in order, reads the six files into the claim object and sends it from a background
 * thread.
 */
package net.cyleria.activity.claim;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;

import net.cyleria.R;
import net.cyleria.activity.BaseActionBarActivity;
import net.cyleria.model.ClaimInfoVo;
import net.cyleria.service.ClaimService;
import net.cyleria.shared.BusinessException;
import net.cyleria.util.FileUtil;
import net.cyleria.util.ImageCompressUtil;
import net.cyleria.util.ImgUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.rest.RestService;

@EActivity(R.layout.activity_claim_add_accessory)
public class ClaimAddAccessoryActivity extends BaseActionBarActivity {

    @RestService
    ClaimService claimService;

    @Extra("claimInfoVo")
    ClaimInfoVo claimInfoVo;

    @ViewById(R.id.add_identity_card)
    ImageView identityCard;

    @ViewById(R.id.add_bank_card)
    ImageView bankCard;

    @ViewById(R.id.add_arrival_sign)
    ImageView arrivalSign;

    @ViewById(R.id.add_cargo_value)
    ImageView cargoValue;

    //索赔函授权书图片
    @ViewById(R.id.add_authorization)
    ImageView mAuthorization;

    //货损图片
    @ViewById(R.id.add_cargo_damage)
    ImageView mCargodamage;

    @Extra("readOnly")
    boolean readOnly;

    @Extra("isUpdate")
    boolean isUpdate;

    @ViewById(R.id.claim_submit)
    Button submitBtn;

    public static final int IDENTITY_CARD_REQUEST = 1;
    public static final int BANK_CARD_REQUEST = 2;
    public static final int ARRIVAL_SIGN_REQUEST = 3;
    public static final int CARGO_VALUE_REQUEST = 4;
    public static final int AUTHORIZATION = 5;
    public static final int CARGO_DAMAGE = 6;

    /**
     * Images are stored as <filesDir>/claim/<name>.jpg. The result handlers save under these names
     * and submitBtnOnClick reads them back.
     */
    public static final String FILE_ID_CARD = "id_card";
    public static final String FILE_BANK_CARD = "bank_card";
    public static final String FILE_ARRIVAL_SIGN = "arrival_sign";
    public static final String FILE_CARGO_VALUE = "cargo_value";
    public static final String FILE_AUTHORIZATION = "authorization";
    public static final String FILE_CARGO_DAMAGE = "cargo_damage";

    public static final String FILE_CLAIM = "claim";

    /**
     * Start false; set by a successful pick or by the URL downloads, and checked by checkClaimInfo
     * before submit.
     */
    boolean isSetIdentityCard;
    boolean isSetBankCard;
    boolean isSetArrivalSign;
    boolean isSetCargoValue;
    boolean isSetAuthorization;
    boolean isSetCargodamage;

    /**
     * Read once when the class loads, from the device's API level.
     */
    public static boolean isUseBackground = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

    @AfterViews
    void afterViews() {
        initHeader();

        File fileDir = new File(getRootPath());
        // Images saved for an earlier claim must not be sent with this one.
        File[] oldFiles = fileDir.listFiles();
        for (int i = 0; oldFiles != null && i < oldFiles.length; i++) oldFiles[i].delete();

        // Existing claims load their images from the server; a new claim shows the add-photo
        // placeholder in all six views.
        if (readOnly||isUpdate) {
            showNetLoadingDialog();
            setImageViewBackgroundFromUrl();
        } else {
            setBackground(identityCard, getResources().getDrawable(R.drawable.add_photo));
            setBackground(bankCard, getResources().getDrawable(R.drawable.add_photo));
            setBackground(arrivalSign, getResources().getDrawable(R.drawable.add_photo));
            setBackground(cargoValue, getResources().getDrawable(R.drawable.add_photo));
            setBackground(mAuthorization, getResources().getDrawable(R.drawable.add_photo));
            setBackground(mCargodamage, getResources().getDrawable(R.drawable.add_photo));
        }
        if (readOnly) {
            submitBtn.setVisibility(View.GONE);
            title.setText("理赔详情");
        }

        // If both readOnly and isUpdate are set, this title is applied last and wins, while the
        // submit button stays hidden.
        if (isUpdate) {
            submitBtn.setText("更新理赔信息");
            title.setText("更新理赔信息");
        }
    }

    @Background
    void setImageViewBackgroundFromUrl() {

        // Runs off the UI thread because each image is a network fetch; setBackground then moves
        // the view change onto the UI thread.
        Drawable drawable = ImgUtil.getHttpBitmap(claimInfoVo.getIdentificationCardUrl());
        setBackground(identityCard, drawable);
        // The flag is set once the download call returns, so update mode passes checkClaimInfo
        // without new picks.
        isSetIdentityCard = true;

        drawable = ImgUtil.getHttpBitmap(claimInfoVo.getBankCardUrl());
        setBackground(bankCard, drawable);
        isSetBankCard = true;

        drawable = ImgUtil.getHttpBitmap(claimInfoVo.getCargoReceiptUrl());
        setBackground(arrivalSign, drawable);
        isSetArrivalSign = true;

        drawable = ImgUtil.getHttpBitmap(claimInfoVo.getInvoiceUrl());
        setBackground(cargoValue, drawable);
        isSetCargoValue = true;

        drawable = ImgUtil.getHttpBitmap(claimInfoVo.getClaimLetterUrl());
        setBackground(mAuthorization, drawable);
        isSetAuthorization = true;

        drawable = ImgUtil.getHttpBitmap(claimInfoVo.getGoodsBadUrl());
        setBackground(mCargodamage, drawable);
        isSetCargodamage = true;

        // Closes the loading dialog opened in afterViews after all six downloads.
        hideNetLoadingDialog();
    }


    @Click({R.id.add_identity_card, R.id.add_bank_card, R.id.add_arrival_sign, R.id.add_cargo_value,R.id.add_authorization,R.id.add_cargo_damage})
    void addImage(View view) {
        // In read-only mode taps on images are ignored, so no picker opens.
        if (readOnly) {
            return;
        }
        switch (view.getId()) {
            case R.id.add_identity_card:
                openImageChoose(IDENTITY_CARD_REQUEST);
                break;
            case R.id.add_bank_card:
                openImageChoose(BANK_CARD_REQUEST);
                break;
            case R.id.add_arrival_sign:
                openImageChoose(ARRIVAL_SIGN_REQUEST);
                break;
            case R.id.add_cargo_value:
                openImageChoose(CARGO_VALUE_REQUEST);
                break;
            case R.id.add_authorization:
                openImageChoose(AUTHORIZATION);
                break;
            case R.id.add_cargo_damage:
                openImageChoose(CARGO_DAMAGE);
                break;
            default:
                break;
        }
    }

    @Click(R.id.claim_submit)
    void submitBtnOnClick() {
        if (checkClaimInfo()) {
            // Reads each image back from <root>/<name>.jpg; each name must match the one its
            // result handler saved under.
            claimInfoVo.setCargoReceiptFiles(FileUtil.getByteArrayFromFile(getRootPath()+FILE_ARRIVAL_SIGN+".jpg"));
            claimInfoVo.setIdentificationCardFiles(FileUtil.getByteArrayFromFile(getRootPath() + FILE_ID_CARD + ".jpg"));
            claimInfoVo.setInvoiceFiles(FileUtil.getByteArrayFromFile(getRootPath()+FILE_CARGO_VALUE+".jpg"));
            claimInfoVo.setBankCardFiles(FileUtil.getByteArrayFromFile(getRootPath()+FILE_BANK_CARD+".jpg"));
            claimInfoVo.setClaimLetterFiles(FileUtil.getByteArrayFromFile(getRootPath()+FILE_AUTHORIZATION+".jpg"));
            claimInfoVo.setGoodsBadFiles(FileUtil.getByteArrayFromFile(getRootPath()+FILE_CARGO_DAMAGE+".jpg"));
            showNetLoadingDialog();
            // Disabled until submitClaim ends, so a second tap can't send the claim twice.
            disabledView(submitBtn);
            submitClaim();
        }
    }

    boolean checkClaimInfo() {
        // Checks run in a fixed order, and only the first missing image gets a toast; e.g. with
        // both cards missing, only the identity card message shows.
        if (!isSetIdentityCard) {
            showToast("请选择身份证图片");
        } else if (!isSetBankCard) {
            showToast("请选择银行卡图片");
        } else if (!isSetArrivalSign) {
            showToast("请选择到货签收图片");
        } else if (!isSetCargoValue) {
            showToast("请选择货物价值图片");
        }else if(!isSetAuthorization){
            showToast("请填写索赔函或授权书图片");
        }else if(!isSetCargodamage){
            showToast("请填写货损图片");
        } else {
            return true;
        }
        return false;
    }

    @Background
    void submitClaim() {
        try {
            // isUpdate picks updateClaim; otherwise the claim is sent as new through addClaim.
            if (isUpdate) {
                claimService.updateClaim(claimInfoVo);
                // On success RESULT_OK tells the caller to refresh; finish() returns, so the lines
                // after the try still run.
                setResult(RESULT_OK);
                finish();
            } else {
                claimService.addClaim(claimInfoVo);
                setResult(RESULT_OK);
                finish();
            }
        } catch (BusinessException e) {
            // The button is re-enabled afterwards so the user can retry.
            showToast(e);
        } catch (Exception e) {
            showToast("网络异常请稍后再试");
        }
        // Runs after success and failure alike, restoring the button and closing the loading
        // dialog.
        enabledView(submitBtn);
        hideNetLoadingDialog();

    }

    /**
     * Compresses the picked image into <root>/<name>.jpg and shows the decoded bitmap; any failure
     * is thrown to the calling handler.
     */
    void setImageViewBackground(ImageView view, Intent data, String name) throws Exception {
        File fileDir = new File(getRootPath());
        String sav_name = name + ".jpg";
        Bitmap bitmap = getBitmapFromResult(data, fileDir, sav_name);
        Drawable drawable = new BitmapDrawable(bitmap);

        setBackground(view, drawable);
    }

    @UiThread
    void setBackground(ImageView view, Drawable drawable) {
        if (isUseBackground) {
            view.setImageDrawable(drawable);
        } else {
            view.setImageDrawable(drawable);
        }
    }

    @OnActivityResult(IDENTITY_CARD_REQUEST)
    void onIdentityCardResult(int resultCode, Intent data) {
        try {
            setImageViewBackground(identityCard, data, FILE_ID_CARD);
            // Set only after the image was saved and shown with no exception.
            isSetIdentityCard = true;
        } catch (IOException io) {
            // A failed save keeps the earlier image and flag as they were.
            showToast("保存图片失败");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnActivityResult(BANK_CARD_REQUEST)
    void onBankCardResult(int resultCode, Intent data) {
        try {
            // Same flow as the identity card: the flag changes only on success.
            setImageViewBackground(bankCard, data, FILE_BANK_CARD);
            isSetBankCard = true;
        } catch (IOException io) {
            showToast("保存图片失败");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnActivityResult(ARRIVAL_SIGN_REQUEST)
    void onArrivalSignResult(int resultCode, Intent data) {
        try {
            // Same flow as the identity card: the flag changes only on success.
            setImageViewBackground(arrivalSign, data, FILE_ARRIVAL_SIGN);
            isSetArrivalSign = true;
        } catch (IOException io) {
            showToast("保存图片失败");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnActivityResult(CARGO_VALUE_REQUEST)
    void onCargoValueResult(int resultCode, Intent data) {
        try {
            // Same flow as the identity card: the flag changes only on success.
            setImageViewBackground(cargoValue, data, FILE_CARGO_VALUE);
            isSetCargoValue = true;
        } catch (IOException io) {
            showToast("保存图片失败");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnActivityResult(AUTHORIZATION)
    void onAuthorizationResult(int resultCode, Intent data) {
        try {
            // Same flow as the identity card: the flag changes only on success.
            setImageViewBackground(mAuthorization, data, FILE_AUTHORIZATION);
            isSetAuthorization = true;
        } catch (IOException io) {
            showToast("保存图片失败");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @OnActivityResult(CARGO_DAMAGE)
    void onCargoDamageResult(int resultCode, Intent data) {
        try {
            // Same flow as the identity card: the flag changes only on success.
            setImageViewBackground(mCargodamage, data, FILE_CARGO_DAMAGE);
            isSetCargodamage = true;
        } catch (IOException io) {
            showToast("保存图片失败");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    Bitmap getBitmapFromResult(Intent data, File destFile, String fileName) throws Exception {
        ImageCompressUtil.CompressOptions options = new ImageCompressUtil.CompressOptions();
        // The gallery's content URI is the source, and destFile with fileName give the output
        // path, e.g. claim folder plus "bank_card.jpg".
        options.uri = data.getData();
        options.destFile = destFile;
        options.fileName = fileName;
        return ImageCompressUtil.getInstance().compressFromUri(this, options);
    }

    String getRootPath() {
        String sep = File.separator;
        // The trailing separator lets callers append "<name>.jpg" directly.
        return getFilesDir().getAbsolutePath() + sep + FILE_CLAIM + sep;
    }

    void openImageChoose(int requestCode) {
        // ACTION_PICK over external image media opens the gallery; the pick comes back to the
        // handler whose request code matches.
        Intent intentFromGallery = new Intent();
        intentFromGallery.setType("image/*");
        intentFromGallery.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intentFromGallery.setAction(Intent.ACTION_PICK);
        startActivityForResult(intentFromGallery, requestCode);

    }

}
