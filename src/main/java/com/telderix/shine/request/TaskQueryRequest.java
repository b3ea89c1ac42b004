/*
 * Identifies one task by its Integer id for a detail lookup; the id may stay null.
 */
package com.telderix.shine.request;

/**
 * 任务详情请求实体
 */
public class TaskQueryRequest extends BaseRequest {
    private Integer id;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }
}
