/*
 * Holds one aggregated row of order statistics: a mall member's identifiers and names, the
 * salesperson linked to that member, and the member's order count and total amount. It is a plain
 * Serializable holder with a getter and setter per field and no logic, so values arrive only
 * through the setters.
 */
package com.telderix.shine.bean;

import java.io.Serializable;
import java.math.BigDecimal;

public class OrderStatistic implements Serializable {
    /**
     * 商城会员ID
     */
    private String pointUserId;
    /**
     * 商城公司名
     */
    private String pointCompanyName;
    /**
     * 公司昵称
     */
    private String pointNickName;
    /**
     * 业务员Id
     */
    private String saleManId;
    /**
     * 业务员名称
     */
    private String saleManName;
    /**
     * 订单总数
     */
    private Long orderCount;
    /**
     * 订单金额
     */
    private BigDecimal totalFee;

    public String getPointUserId() {
        return pointUserId;
    }

    public void setPointUserId(String pointUserId) {
        this.pointUserId = pointUserId;
    }

    public String getPointCompanyName() {
        return pointCompanyName;
    }

    public void setPointCompanyName(String pointCompanyName) {
        this.pointCompanyName = pointCompanyName;
    }

    public String getPointNickName() {
        return pointNickName;
    }

    public void setPointNickName(String pointNickName) {
        this.pointNickName = pointNickName;
    }

    /**
     * The count is a boxed Long and stays null until set, so callers summing or displaying it must
     * handle null rather than assume zero.
     */
    public Long getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(Long orderCount) {
        this.orderCount = orderCount;
    }

    /**
     * The amount is kept as BigDecimal to avoid binary floating-point rounding, and it is null
     * until set.
     */
    public BigDecimal getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(BigDecimal totalFee) {
        this.totalFee = totalFee;
    }

    public String getSaleManId() {
        return saleManId;
    }

    public void setSaleManId(String saleManId) {
        this.saleManId = saleManId;
    }

    public String getSaleManName() {
        return saleManName;
    }

    public void setSaleManName(String saleManName) {
        this.saleManName = saleManName;
    }
}
