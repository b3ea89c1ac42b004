package com.telderix.shine.request.data;

import com.telderix.shine.bean.data.OrderPerviewReport;
import com.telderix.shine.request.BaseResponse;

/**
 * 订单概况返回值
 */
public class OrderPreviewResponse extends BaseResponse<OrderPerviewReport> {
}
