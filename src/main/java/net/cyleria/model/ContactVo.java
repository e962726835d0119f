/*
 * One saved sender or receiver contact for a user. The address is held twice: as one combined area
 * string and as separate province, city and district fields, which this class never checks against
 * each other. The default flag travels in JSON under the key "default" while the field and
 * accessors use other names. Accessors store and return values without checks.
 */
package net.cyleria.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;

/**
 * 联系人 (发货人/收货人)
 */
public class ContactVo implements Serializable {

    /**
     * An explicit id, so the serialized form does not depend on a computed default.
     */
    private static final long serialVersionUID = 1L;

    private String contactId; // 联系人id
    private String userId; // 用户id
    private String contactType; // 联系人类型
    private String contactName; // 姓名
    private String contactMobile; // 手机
    private String contactPhone; // 电话
    /**
     * Set independently of province, city and district; nothing here keeps them in step.
     */
    private String contactArea; // 省 市 区
    private String contactAddressDetail; // 详细地址
    private String province; // 省
    private String city; // 市
    private String district; // 区
    /**
     * Name and code of a network point are held as two separate strings.
     */
    private String einoEscoSecondName; // 网点名称
    private String einoEscoSecondCode; // 网点代码
    /**
     * The annotation gives the field the JSON key "default", the same property name Jackson takes
     * from isDefault and setDefault, so all three act as one property.
     */
    @JsonProperty("default")
    private boolean defaultContact; // 默认联系人

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getContactType() {
        return contactType;
    }

    public void setContactType(String contactType) {
        this.contactType = contactType;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactMobile() {
        return contactMobile;
    }

    public void setContactMobile(String contactMobile) {
        this.contactMobile = contactMobile;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public String getContactArea() {
        return contactArea;
    }

    public void setContactArea(String contactArea) {
        this.contactArea = contactArea;
    }

    public String getContactAddressDetail() {
        return contactAddressDetail;
    }

    public void setContactAddressDetail(String contactAddressDetail) {
        this.contactAddressDetail = contactAddressDetail;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getEinoEscoSecondName() {
        return einoEscoSecondName;
    }

    public void setEinoEscoSecondName(String einoEscoSecondName) {
        this.einoEscoSecondName = einoEscoSecondName;
    }

    public String getEinoEscoSecondCode() {
        return einoEscoSecondCode;
    }

    public void setEinoEscoSecondCode(String einoEscoSecondCode) {
        this.einoEscoSecondCode = einoEscoSecondCode;
    }

    /**
     * The wire name is "default", a Java keyword, so the field has another name.
     */
    public boolean isDefault() {
        // Returns the value stored by setDefault or read from the "default" key.
        return defaultContact;
    }

    /**
     * Writes the same field that is serialized under "default".
     */
    public void setDefault(boolean isDefault) {
        this.defaultContact = isDefault;
    }
}
