package com.telderix.shine.request;

import com.telderix.shine.bean.TradeOrder;

/**
 * 订单详情
 */
public class TradeOrderDetailResponse extends BaseResponse<TradeOrder> {

}
