/*
 * Task list filter built on TaskCutPageRequest's paging. It adds type, status, related user and a
 * start-date window; all are optional references that stay null unless set.
 */
package com.telderix.shine.request;

import java.util.Date;
import java.util.List;

/**
 * 任务列表请求实体
 */
public class TaskListRequest extends TaskCutPageRequest {
    private String type;
    /**
     * A single type and typeList can both be set at once; this class does not reconcile them.
     */
    private List<String> typeList;
    private Integer status;
    private String relatedUserId;
    /**
     * startDateStart and startDateEnd bound the task start date; their order is not checked here.
     */
    private Date startDateStart;
    private Date startDateEnd;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<String> getTypeList() {
        return typeList;
    }

    public void setTypeList(List<String> typeList) {
        this.typeList = typeList;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getRelatedUserId() {
        return relatedUserId;
    }

    public void setRelatedUserId(String relatedUserId) {
        this.relatedUserId = relatedUserId;
    }

    public Date getStartDateStart() {
        return startDateStart;
    }

    public void setStartDateStart(Date startDateStart) {
        this.startDateStart = startDateStart;
    }

    public Date getStartDateEnd() {
        return startDateEnd;
    }

    public void setStartDateEnd(Date startDateEnd) {
        this.startDateEnd = startDateEnd;
    }
}
