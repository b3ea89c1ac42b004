package com.telderix.shine.request.data;

import com.telderix.shine.bean.data.TaskPreviewReport;
import com.telderix.shine.request.BaseResponse;

/**
 * 拜访概况返回值
 */
public class TaskPreviewResponse extends BaseResponse<TaskPreviewReport> {
}
