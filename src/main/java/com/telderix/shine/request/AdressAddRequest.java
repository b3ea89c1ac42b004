/*
 * JSON body for adding a delivery address: the owning point user, recipient, mobile and fixed
 * phone, postcode, region parts and street detail, plus the identity fields inherited from
 * BaseRequest.
 */
package com.telderix.shine.request;

/**
 * 添加收货地址请求实体
 */
public class AdressAddRequest extends BaseRequest {
    /**
     * Field names become JSON keys through Gson, so renaming a field changes what the server
     * receives. GsonRequest's Gson leaves null fields out of the body.
     */
    private String pointUserId;
    private String receiptUserName;
    private String mobilePhone;
    /**
     * Unlike UserReceipt, this request also carries fixPhone and postcode.
     */
    private String fixPhone;
    private String postcode;
    /**
     * Region fields are plain strings; nothing here enforces the code-name form that UserReceipt
     * documents.
     */
    private String province;
    private String city;
    private String area;
    private String detailAddress;

    public String getPointUserId() {
        return pointUserId;
    }

    public void setPointUserId(String pointUserId) {
        this.pointUserId = pointUserId;
    }

    public String getReceiptUserName() {
        return receiptUserName;
    }

    public void setReceiptUserName(String receiptUserName) {
        this.receiptUserName = receiptUserName;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getFixPhone() {
        return fixPhone;
    }

    public void setFixPhone(String fixPhone) {
        this.fixPhone = fixPhone;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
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

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }
}
