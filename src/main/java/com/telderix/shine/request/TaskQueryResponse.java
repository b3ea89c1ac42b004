package com.telderix.shine.request;

import com.telderix.shine.bean.TaskInfo;

/**
 * 任务详情返回值
 * */
public class TaskQueryResponse extends BaseResponse<TaskInfo> {

}
