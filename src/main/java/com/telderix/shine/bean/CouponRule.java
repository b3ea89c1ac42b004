/*
 * Holder pairing a coupon id with a BigDecimal fullValue; MarketingActivity carries one of these
 * as its couponRule, and both fields are null until set.
 */
package com.telderix.shine.bean;

import java.math.BigDecimal;

public class CouponRule {
    private String couponId;
    private BigDecimal fullValue;

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public BigDecimal getFullValue() {
        return fullValue;
    }

    public void setFullValue(BigDecimal fullValue) {
        this.fullValue = fullValue;
    }
}
