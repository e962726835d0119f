/*
 * Holds one insurance claim as exchanged with the server. Plain text fields describe the waybill,
 * contacts, bank account and reason; the trace list carries the claim's history; two booleans
 * carry whether the modify and confirm buttons are shown. Each of six documents has both a URL
 * field and a byte-array field. Getters and setters only store and return values, with no checks
 * or copying.
 */
package net.cyleria.model;

import java.io.Serializable;
import java.util.List;

/**
 * 理赔信息. The *Files arrays are the uploaded images (Base64 on the wire); the *Url fields
 * are where the server keeps them.
 */
public class ClaimInfoVo extends ResBaseVo implements Serializable {

    /**
     * An explicit id, so the serialized form does not depend on a computed default.
     */
    private static final long serialVersionUID = 1L;

    private String claimNo; // 理赔单号
    private String userId; // 用户id
    /**
     * Kept as the text the server sends; nothing here checks or maps it.
     */
    private String status; // 状态
    /**
     * A string, not a date; no parsing happens in this class.
     */
    private String createTime; // 创建时间
    private String waybillNo; // 运单号
    private String waybillPhone; // 运单电话
    private String claimCity; // 出险城市
    private String contactName; // 联系人
    private String contactPhone; // 联系电话
    private String claimApplicant; // 申请人
    private String cargoName; // 货物名称代码
    private String accidentType; // 出险类型代码
    /**
     * Defaults to 0 until set; no range check is made.
     */
    private int exceptionPieces; // 异常件数
    /**
     * A plain double with no rounding or currency handling here.
     */
    private double applyMoney; // 索赔金额
    private String bankAccount; // 银行账号
    private String bankAccountName; // 开户名
    private String bankName; // 开户行
    private String bankProvince; // 开户省
    private String bankCity; // 开户市
    private String claimReason; // 索赔原因
    /**
     * Defaults to false until set.
     */
    private boolean showModifyBtn;
    private boolean showConfrimBtn;
    /**
     * May be null when no history has been set.
     */
    private List<ClaimTraceInfo> traceInfos; // 理赔跟踪
    /**
     * Each of these URL fields pairs with the byte-array field of the same document below.
     */
    private String identificationCardUrl; // 身份证
    private String bankCardUrl; // 银行卡
    private String cargoReceiptUrl; // 到货签收单
    private String invoiceUrl; // 货物价值证明
    private String claimLetterUrl; // 索赔授权书
    private String goodsBadUrl; // 货损照片
    /**
     * The class is Serializable and these arrays are not transient, so the image bytes travel with
     * the object whenever it is serialized.
     */
    private byte[] identificationCardFiles;
    private byte[] bankCardFiles;
    private byte[] cargoReceiptFiles;
    private byte[] invoiceFiles;
    private byte[] claimLetterFiles;
    private byte[] goodsBadFiles;

    /**
     * The accessors below only read or write their field.
     */
    public String getClaimNo() {
        return claimNo;
    }

    public void setClaimNo(String claimNo) {
        this.claimNo = claimNo;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getWaybillNo() {
        return waybillNo;
    }

    public void setWaybillNo(String waybillNo) {
        this.waybillNo = waybillNo;
    }

    public String getWaybillPhone() {
        return waybillPhone;
    }

    public void setWaybillPhone(String waybillPhone) {
        this.waybillPhone = waybillPhone;
    }

    public String getClaimCity() {
        return claimCity;
    }

    public void setClaimCity(String claimCity) {
        this.claimCity = claimCity;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public String getClaimApplicant() {
        return claimApplicant;
    }

    public void setClaimApplicant(String claimApplicant) {
        this.claimApplicant = claimApplicant;
    }

    public String getCargoName() {
        return cargoName;
    }

    public void setCargoName(String cargoName) {
        this.cargoName = cargoName;
    }

    public String getAccidentType() {
        return accidentType;
    }

    public void setAccidentType(String accidentType) {
        this.accidentType = accidentType;
    }

    public int getExceptionPieces() {
        return exceptionPieces;
    }

    public void setExceptionPieces(int exceptionPieces) {
        this.exceptionPieces = exceptionPieces;
    }

    public double getApplyMoney() {
        return applyMoney;
    }

    public void setApplyMoney(double applyMoney) {
        this.applyMoney = applyMoney;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public String getBankAccountName() {
        return bankAccountName;
    }

    public void setBankAccountName(String bankAccountName) {
        this.bankAccountName = bankAccountName;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankProvince() {
        return bankProvince;
    }

    public void setBankProvince(String bankProvince) {
        this.bankProvince = bankProvince;
    }

    public String getBankCity() {
        return bankCity;
    }

    public void setBankCity(String bankCity) {
        this.bankCity = bankCity;
    }

    public String getClaimReason() {
        return claimReason;
    }

    public void setClaimReason(String claimReason) {
        this.claimReason = claimReason;
    }

    /**
     * Boolean flags use the "is" getter form, so bean-based mappers see properties named
     * showModifyBtn and showConfrimBtn.
     */
    public boolean isShowModifyBtn() {
        return showModifyBtn;
    }

    public void setShowModifyBtn(boolean showModifyBtn) {
        this.showModifyBtn = showModifyBtn;
    }

    public boolean isShowConfrimBtn() {
        return showConfrimBtn;
    }

    public void setShowConfrimBtn(boolean showConfrimBtn) {
        this.showConfrimBtn = showConfrimBtn;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<ClaimTraceInfo> getTraceInfos() {
        return traceInfos;
    }

    /**
     * Stores the given list by reference.
     */
    public void setTraceInfos(List<ClaimTraceInfo> traceInfos) {
        this.traceInfos = traceInfos;
    }

    public String getIdentificationCardUrl() {
        return identificationCardUrl;
    }

    public void setIdentificationCardUrl(String identificationCardUrl) {
        this.identificationCardUrl = identificationCardUrl;
    }

    public String getBankCardUrl() {
        return bankCardUrl;
    }

    public void setBankCardUrl(String bankCardUrl) {
        this.bankCardUrl = bankCardUrl;
    }

    public String getCargoReceiptUrl() {
        return cargoReceiptUrl;
    }

    public void setCargoReceiptUrl(String cargoReceiptUrl) {
        this.cargoReceiptUrl = cargoReceiptUrl;
    }

    public String getInvoiceUrl() {
        return invoiceUrl;
    }

    public void setInvoiceUrl(String invoiceUrl) {
        this.invoiceUrl = invoiceUrl;
    }

    public String getClaimLetterUrl() {
        return claimLetterUrl;
    }

    public void setClaimLetterUrl(String claimLetterUrl) {
        this.claimLetterUrl = claimLetterUrl;
    }

    public String getGoodsBadUrl() {
        return goodsBadUrl;
    }

    public void setGoodsBadUrl(String goodsBadUrl) {
        this.goodsBadUrl = goodsBadUrl;
    }

    /**
     * Returns the stored array itself; changes the caller makes to it show up in this object.
     */
    public byte[] getIdentificationCardFiles() {
        return identificationCardFiles;
    }

    /**
     * Stores the array by reference without copying it.
     */
    public void setIdentificationCardFiles(byte[] identificationCardFiles) {
        this.identificationCardFiles = identificationCardFiles;
    }

    public byte[] getBankCardFiles() {
        return bankCardFiles;
    }

    public void setBankCardFiles(byte[] bankCardFiles) {
        this.bankCardFiles = bankCardFiles;
    }

    public byte[] getCargoReceiptFiles() {
        return cargoReceiptFiles;
    }

    public void setCargoReceiptFiles(byte[] cargoReceiptFiles) {
        this.cargoReceiptFiles = cargoReceiptFiles;
    }

    /**
     * Returns the stored array itself, like the other file getters.
     */
    public byte[] getInvoiceFiles() {
        return invoiceFiles;
    }

    public void setInvoiceFiles(byte[] invoiceFiles) {
        this.invoiceFiles = invoiceFiles;
    }

    public byte[] getClaimLetterFiles() {
        return claimLetterFiles;
    }

    public void setClaimLetterFiles(byte[] claimLetterFiles) {
        this.claimLetterFiles = claimLetterFiles;
    }

    public byte[] getGoodsBadFiles() {
        return goodsBadFiles;
    }

    /**
     * Stores the array by reference; passing null clears this image.
     */
    public void setGoodsBadFiles(byte[] goodsBadFiles) {
        this.goodsBadFiles = goodsBadFiles;
    }
}
