package com.telderix.shine.request.data;

import com.telderix.shine.bean.data.OrderWeekReport;
import com.telderix.shine.request.BaseResponse;

import java.util.List;

/**
 * 一周订单返回值
 */
public class OrderWeekResponse extends BaseResponse<List<OrderWeekReport>> {
}
