package com.telderix.shine.request.data;

import com.telderix.shine.bean.data.DayTaskReport;
import com.telderix.shine.request.BaseResponse;

/**
 * 当天拜访统计返回值
 */
public class DayTaskResponse extends BaseResponse<DayTaskReport> {
}
