/*
 * Serializable pair of counts for one weekday: orders placed and points that ordered.
 */
package com.telderix.shine.bean.data;

import java.io.Serializable;

/**
 * 一周中一天的订单数和下单网点数
 */
public class OrderWeekReport implements Serializable {
    private static final long serialVersionUID = 20170112L;
    /**
     * Counts are floats, so whole numbers stay exact only up to 16,777,216; larger counts are
     * rounded.
     */
    private float orderCount;
    private float pointCount;

    public float getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(float orderCount) {
        this.orderCount = orderCount;
    }

    public float getPointCount() {
        return pointCount;
    }

    public void setPointCount(float pointCount) {
        this.pointCount = pointCount;
    }
}
