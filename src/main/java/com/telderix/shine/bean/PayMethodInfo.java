/*
 * Pairs a payment type's id code with its display name, two nullable strings behind plain
 * accessors.
 */
package com.telderix.shine.bean;

import java.io.Serializable;

/**
 * 付款方式
 */
public class PayMethodInfo implements Serializable {
    private static final long serialVersionUID = 20170106L;
    /**
     * Both fields are strings, so compare them with equals rather than ==.
     */
    private String payTypeId; //如 "GRP"
    private String payTypeName; //如 货到付款

    public String getPayTypeId() {
        return payTypeId;
    }

    public void setPayTypeId(String payTypeId) {
        this.payTypeId = payTypeId;
    }

    public String getPayTypeName() {
        return payTypeName;
    }

    public void setPayTypeName(String payTypeName) {
        this.payTypeName = payTypeName;
    }
}
