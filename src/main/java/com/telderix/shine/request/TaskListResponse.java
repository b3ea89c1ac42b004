package com.telderix.shine.request;

/**
 * 任务列表返回值
 * */
public class TaskListResponse extends BaseResponse<TaskListReturn> {

}
