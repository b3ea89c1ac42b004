/*
 * Serializable holder for one delivery address: an id, the recipient, a phone number, three region
 * parts, street detail and a default flag. The accessors only copy values.
 */
package com.telderix.shine.bean;

import java.io.Serializable;

/**
 * 收货地址
 */
public class UserReceipt implements Serializable {
    /**
     * Kept fixed so serialized copies still read after the class changes; altering it makes older
     * copies fail with InvalidClassException.
     */
    private static final long serialVersionUID = 20170110L;
    /**
     * Boxed Long, so it stays null until an id is assigned.
     */
    private Long receiptId;
    private String receiptUserName; //收货人
    private String mobilePhone;
    /**
     * Province, city and area each keep a code and a name in one string joined by '-', so readers
     * must split it to get either part.
     */
    private String province; //"编码-名称"
    private String city; //"编码-名称"
    private String area; //"编码-名称"
    private String detailAddress;
    /**
     * Kept as a string rather than a boolean; per the field comment "1" marks the default address.
     */
    private String defaultReceipt; //"1" 为默认地址

    public Long getReceiptId() {
        return receiptId;
    }

    public void setReceiptId(Long receiptId) {
        this.receiptId = receiptId;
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

    public String getDefaultReceipt() {
        return defaultReceipt;
    }

    public void setDefaultReceipt(String defaultReceipt) {
        this.defaultReceipt = defaultReceipt;
    }
}
