package com.telderix.shine.request.data;

import com.telderix.shine.bean.data.TaskWeekReport;
import com.telderix.shine.request.BaseResponse;

import java.util.List;

/**
 * 一周拜访返回值
 */
public class TaskWeekResponse extends BaseResponse<List<TaskWeekReport>> {
}
