/*
 * Serializable bundle of order filters (order number, chosen point users, a date range and a
 * device type), so the filters can travel in an Intent as one extra.
 */
package com.telderix.shine.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 可在 Intent 中传递的订单查询条件
 */
public class SerializableRequestOrder implements Serializable {
    private static final long serialVersionUID = 51565653L;
    private String tid; //订单编号
    /**
     * The List implementation must itself be serializable, such as ArrayList, or writing the extra
     * fails.
     */
    private List<String> pointUserIdList;
    /**
     * Deserializing creates new Date instances, so the receiver cannot change the sender's dates.
     */
    private Date startDate;
    private Date endDate;
    private String deviceType;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public List<String> getPointUserIdList() {
        return pointUserIdList;
    }

    public void setPointUserIdList(List<String> pointUserIdList) {
        this.pointUserIdList = pointUserIdList;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }
}
