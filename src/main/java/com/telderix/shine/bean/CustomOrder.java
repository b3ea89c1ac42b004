/*
 * Serializable carrier for one order being placed. It holds the consignee fields, the payment
 * mode, the two amount strings, the gift choice, the consignee and point-user objects, and the
 * selected goods list. Nothing here validates, derives or cross-checks these values; each accessor
 * reads or replaces one field.
 */
package com.telderix.shine.bean;

import com.telderix.shine.entity.GoodsOrderItem;

import java.io.Serializable;
import java.util.List;

/**
 * Description：下单相关对象
 */
public class CustomOrder implements Serializable{

    /**
     * Fixed id: serialized forms stay readable across builds as long as it is left unchanged.
     */
    private static final long serialVersionUID = 555L;

    private String connectMan;//收货人
    private String phoneNo;//联系电话
    private String payMode;//付款方式
    private String adress;//收货地址
    /**
     * Amounts are kept as strings, so no parsing or rounding happens in this class.
     */
    private String allAmount;
    private String discountAmount;
    private String giftInfo;//赠品选择
    /**
     * Java serialization of an order also serializes this object, the PointUser and every
     * GoodsOrderItem in the list. Any of them that is not serializable makes writeObject throw
     * NotSerializableException.
     */
    private ConsigneeInfo consigneeInfo;
    /**
     * Stored by reference; the setter does not copy, so later changes to the caller's list show up
     * in this order.
     */
    private List<GoodsOrderItem> selectGoodsList;//选择的商品
    private PointUser pointUser;


    public PointUser getPointUser() {
        return pointUser;
    }

    public void setPointUser(PointUser pointUser) {
        this.pointUser = pointUser;
    }

    public String getConnectMan() {
        return connectMan;
    }

    public void setConnectMan(String connectMan) {
        this.connectMan = connectMan;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getPayMode() {
        return payMode;
    }

    public void setPayMode(String payMode) {
        this.payMode = payMode;
    }

    public List<GoodsOrderItem> getSelectGoodsList() {
        return selectGoodsList;
    }

    public String getAdress() {
        return adress;
    }

    public void setAdress(String adress) {
        this.adress = adress;
    }

    public void setSelectGoodsList(List<GoodsOrderItem> selectGoodsList) {
        this.selectGoodsList = selectGoodsList;
    }

    public String getGiftInfo() {
        return giftInfo;
    }

    public void setGiftInfo(String giftInfo) {
        this.giftInfo = giftInfo;
    }

    public ConsigneeInfo getConsigneeInfo() {
        return consigneeInfo;
    }

    public void setConsigneeInfo(ConsigneeInfo consigneeInfo) {
        this.consigneeInfo = consigneeInfo;
    }

    public String getAllAmount() {
        return allAmount;
    }

    public void setAllAmount(String allAmount) {
        this.allAmount = allAmount;
    }

    public String getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(String discountAmount) {
        this.discountAmount = discountAmount;
    }
}
