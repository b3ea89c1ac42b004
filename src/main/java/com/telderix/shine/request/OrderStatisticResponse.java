/*
 * Response whose payload is a list of OrderStatistic rows, with five BigDecimal summary figures
 * held beside it: trade number, item total number, buyer number, brand number and total paid trade
 * fee.
 */
package com.telderix.shine.request;

import com.telderix.shine.bean.OrderStatistic;

import java.math.BigDecimal;
import java.util.List;

/**
 * 订单统计分析的返回值
 */
public class OrderStatisticResponse extends BaseResponse<List<OrderStatistic>> {
    public BigDecimal getTradeNum() {
        return tradeNum;
    }

    public void setTradeNum(BigDecimal tradeNum) {
        this.tradeNum = tradeNum;
    }

    public BigDecimal getItemsTotalNum() {
        return itemsTotalNum;
    }

    public void setItemsTotalNum(BigDecimal itemsTotalNum) {
        this.itemsTotalNum = itemsTotalNum;
    }

    public BigDecimal getBuyUserNum() {
        return buyUserNum;
    }

    public void setBuyUserNum(BigDecimal buyUserNum) {
        this.buyUserNum = buyUserNum;
    }

    public BigDecimal getBrandNum() {
        return brandNum;
    }

    public void setBrandNum(BigDecimal brandNum) {
        this.brandNum = brandNum;
    }

    /**
     * These fields are declared after their accessors; declaration order has no effect in Java.
     */
    private BigDecimal tradeNum;
    private BigDecimal itemsTotalNum;
    private BigDecimal buyUserNum;
    private BigDecimal brandNum;

    public BigDecimal getTotalPayTradeFee() {
        return TotalPayTradeFee;
    }

    /**
     * The backing field starts with a capital T, so the assignment needs no this. prefix and the
     * parameter differs from the field only by case.
     */
    public void setTotalPayTradeFee(BigDecimal totalPayTradeFee) {
        TotalPayTradeFee = totalPayTradeFee;
    }

    private BigDecimal TotalPayTradeFee;
}
