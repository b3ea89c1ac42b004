/*
 * Names the single day whose visit overview is wanted. It is a full Date, so its time part is
 * carried too.
 */
package com.telderix.shine.request.data;

import com.telderix.shine.request.BaseRequest;

import java.util.Date;

/**
 * 拜访概况请求实体
 */
public class TaskPerviewRequest extends BaseRequest {
    private Date day;

    public Date getDay() {
        return day;
    }

    public void setDay(Date day) {
        this.day = day;
    }
}
