package com.telderix.shine.request;

import com.telderix.shine.bean.Trade;

/**
 * 订单信息返回值
 */
public class TradeOrderInfoResponse extends BaseResponse<Trade> {

}
