package com.telderix.shine.request;

import java.math.BigDecimal;

/**
 * 计算营销的返回接值
 */
public class MarketingAmountResponse extends BaseResponse<BigDecimal> {
}
