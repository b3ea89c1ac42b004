/*
 * Holds the skuId and quantity of one cart line, filled either by setData from a GoodsOrderItem or
 * through the setters.
 */
package com.telderix.shine.bean;

import com.telderix.shine.entity.GoodsOrderItem;

/**
 * 购物车中的一种商品：skuId 和购买数量，由 GoodsOrderItem 得来。
 */
public class GoodsInShopping {
    private String skuId;
    private long buyCount; //购买数量

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public long getBuyCount() {
        return buyCount;
    }

    public void setBuyCount(long buyCount) {
        this.buyCount = buyCount;
    }

    /**
     * 取订单行的商品 skuId 和购买数量。
     */
    public void setData(GoodsOrderItem item) {
        // An order line may have no Goods; the skuId is then left null rather than throwing.
        this.skuId = item.getGoods() == null ? null : item.getGoods().getSkuId();
        this.buyCount = item.getBuyCount();
    }
}
