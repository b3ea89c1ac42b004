package com.telderix.shine.request.data;

import com.telderix.shine.request.BaseRequest;

/**
 * 订单概况请求实体
 */
public class OrderPreviewRequest extends BaseRequest {
}
