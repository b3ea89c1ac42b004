/*
 * Paged order query built on PageRequest. It filters by tid, by a list of point user ids, by a
 * date window and by device type, each optional.
 */
package com.telderix.shine.request;

import com.telderix.shine.bean.PageRequest;

import java.util.Date;
import java.util.List;

/**
 * 订单查询请求实体
 */
public class TradeOrderInfoRequest extends PageRequest {
    private String tid;
    private List<String> pointUserIdList;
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
        // Keeps the caller's list reference as given, so later changes to that list show through
        // this request.
        this.pointUserIdList = pointUserIdList;
    }

    public Date getStartDate() {
        return startDate;
    }

    /**
     * startDate and endDate are neither ordered nor checked here.
     */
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
