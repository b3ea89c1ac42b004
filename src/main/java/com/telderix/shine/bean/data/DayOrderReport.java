/*
 * Serializable totals for one day: how many orders there were, how many points ordered, and the
 * total fee.
 */
package com.telderix.shine.bean.data;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 当天订单：订单数、下单网点数和金额
 */
public class DayOrderReport implements Serializable {
    private static final long serialVersionUID = 20170111L;
    private long orderCount;
    private long userCount;
    /**
     * BigDecimal keeps money exact with no binary rounding. Unlike the two counters, which default
     * to 0, it is null until set.
     */
    private BigDecimal totalFee;

    public long getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(long orderCount) {
        this.orderCount = orderCount;
    }

    public long getUserCount() {
        return userCount;
    }

    public void setUserCount(long userCount) {
        this.userCount = userCount;
    }

    public BigDecimal getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(BigDecimal totalFee) {
        this.totalFee = totalFee;
    }
}
