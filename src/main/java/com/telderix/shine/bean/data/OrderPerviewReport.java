/*
 * Serializable order summary with one Info bucket each for day, week, month and all time, each
 * bucket holding an order count, a point count and an amount. All four slots stay null until set,
 * and so does each amount, so a reader must check them before use.
 */
package com.telderix.shine.bean.data;

import java.io.Serializable;
import java.math.BigDecimal;

public class OrderPerviewReport implements Serializable {

    private Info day;
    private Info week;
    private Info month;
    private Info all;

    public Info getDay() {
        return day;
    }

    public void setDay(Info day) {
        this.day = day;
    }

    public Info getWeek() {
        return week;
    }

    public void setWeek(Info week) {
        this.week = week;
    }

    public Info getMonth() {
        return month;
    }

    public void setMonth(Info month) {
        this.month = month;
    }

    public Info getAll() {
        return all;
    }

    public void setAll(Info all) {
        this.all = all;
    }

    /**
     * The two counts have package access rather than private, so code in this package can write
     * them without the setters; amount is a BigDecimal, which keeps exact decimal values.
     */
    public static class Info implements Serializable {

        long orderCount;
        long pointCount;
        private BigDecimal amount;

        public long getOrderCount() {
            return orderCount;
        }

        public void setOrderCount(long orderCount) {
            this.orderCount = orderCount;
        }

        public long getPointCount() {
            return pointCount;
        }

        public void setPointCount(long pointCount) {
            this.pointCount = pointCount;
        }

        public BigDecimal getAmount() {
            return amount;
        }

        public void setAmount(BigDecimal amount) {
            this.amount = amount;
        }
    }

}
