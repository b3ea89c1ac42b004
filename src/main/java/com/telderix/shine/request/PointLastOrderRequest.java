/*
 * Adds a begin and end time for the last order to the fields inherited from PointListRequest.
 * Neither bound is checked here, so either may be null or out of order.
 */
package com.telderix.shine.request;

import java.util.Date;

/**
 * 上次消费请求实体
 */
public class PointLastOrderRequest extends PointListRequest {
    private Date lastOrderBeginTime;
    private Date lastOrderEndTime;

    public Date getLastOrderBeginTime() {
        return lastOrderBeginTime;
    }

    public void setLastOrderBeginTime(Date lastOrderBeginTime) {
        this.lastOrderBeginTime = lastOrderBeginTime;
    }

    public Date getLastOrderEndTime() {
        return lastOrderEndTime;
    }

    public void setLastOrderEndTime(Date lastOrderEndTime) {
        this.lastOrderEndTime = lastOrderEndTime;
    }
}
