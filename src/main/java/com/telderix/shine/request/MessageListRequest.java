/*
 * Paged message query bounded by a begin and end time; through GsonRequest both Dates are sent as
 * millisecond numbers.
 */
package com.telderix.shine.request;

import com.telderix.shine.bean.PageRequest;

import java.util.Date;

/**
 * 消息列表请求实体
 */
public class MessageListRequest extends PageRequest {
    private Date begin;
    private Date end;

    public Date getBegin() {
        return begin;
    }

    public void setBegin(Date begin) {
        this.begin = begin;
    }

    public Date getEnd() {
        return end;
    }

    public void setEnd(Date end) {
        this.end = end;
    }
}
