package com.telderix.shine.request;

import com.telderix.shine.bean.TaskInfo;

/**
 * 任务分页结果
 */
public class TaskListReturn extends Page<TaskInfo> {
}
