/*
 * Date window for the weekly visit report. It only carries the two optional bounds and checks
 * neither of them.
 */
package com.telderix.shine.request.data;

import com.telderix.shine.request.BaseRequest;

import java.util.Date;

/**
 * 一周拜访请求实体
 */
public class TaskWeekRequest extends BaseRequest {
    private Date startDate;
    private Date endDate;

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
}
