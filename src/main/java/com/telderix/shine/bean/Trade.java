package com.telderix.shine.bean;

import com.telderix.shine.request.Page;

/**
 * 订单分页结果
 */
public class Trade extends Page<TradeOrder> {
}
