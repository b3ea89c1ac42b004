/*
 * Holds one order's consignee: name, phone and an address split into province, city, district and
 * detail parts, read and written only through plain getters and setters.
 */
package com.telderix.shine.bean;

import java.io.Serializable;

/**
 * 收货人信息：订单的收货人、电话和地址（省、市、区）。
 */
public class ConsigneeInfo implements Serializable {
    /**
     * A fixed serialVersionUID lets stored or passed instances deserialize after compatible field
     * changes, instead of failing on a computed id mismatch.
     */
    private static final long serialVersionUID = 20170101L;
    private String consigneeName; //收货人
    private String consigneeMobile; //联系电话
    /**
     * Holds only the detail part of the address; province, city and district live in the next
     * three fields, and each stays null until set.
     */
    private String consigneeAddress; //详细地址
    private String consigneeProvince; //省
    private String consigneeCity; //市
    private String area; //区

    public String getConsigneeName() {
        return consigneeName;
    }

    public void setConsigneeName(String consigneeName) {
        this.consigneeName = consigneeName;
    }

    public String getConsigneeMobile() {
        return consigneeMobile;
    }

    public void setConsigneeMobile(String consigneeMobile) {
        this.consigneeMobile = consigneeMobile;
    }

    public String getConsigneeAddress() {
        return consigneeAddress;
    }

    public void setConsigneeAddress(String consigneeAddress) {
        this.consigneeAddress = consigneeAddress;
    }

    public String getConsigneeProvince() {
        return consigneeProvince;
    }

    public void setConsigneeProvince(String consigneeProvince) {
        this.consigneeProvince = consigneeProvince;
    }

    public String getConsigneeCity() {
        return consigneeCity;
    }

    public void setConsigneeCity(String consigneeCity) {
        this.consigneeCity = consigneeCity;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }
}
