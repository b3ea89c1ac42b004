package com.telderix.shine.request.data;

import com.telderix.shine.bean.data.DayOrderReport;
import com.telderix.shine.request.BaseResponse;

/**
 * 当天订单统计返回值
 */
public class DayOrderResponse extends BaseResponse<DayOrderReport> {
}
