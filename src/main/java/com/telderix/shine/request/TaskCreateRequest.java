/*
 * Wraps one TaskInfo as the body for creating or updating a task; the same shape serves both
 * cases.
 */
package com.telderix.shine.request;

import com.telderix.shine.bean.TaskInfo;

/**
 * 创建/更新任务请求实体
 */
public class TaskCreateRequest extends BaseRequest {
    private TaskInfo taskInfo;

    public TaskInfo getTaskInfo() {
        return taskInfo;
    }

    public void setTaskInfo(TaskInfo taskInfo) {
        this.taskInfo = taskInfo;
    }
}
