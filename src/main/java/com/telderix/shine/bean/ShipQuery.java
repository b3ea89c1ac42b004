/*
 * Collects what a shipping-fee query needs: delivery type, member level, province and city codes,
 * and the cart lines. setGoodsData turns order lines into GoodsInShopping entries, replacing any
 * list set before.
 */
package com.telderix.shine.bean;

import com.telderix.shine.entity.GoodsOrderItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 运费查询条件
 */
public class ShipQuery {
    private String deliverType; //送货方式id
    private String levelId; //会员等级id
    private String provinceCode;
    private String cityCode;
    /**
     * Null until setGoodsInShoppings or setGoodsData is called.
     */
    private List<GoodsInShopping> goodsInShoppings;

    public String getDeliverType() {
        return deliverType;
    }

    public void setDeliverType(String deliverType) {
        this.deliverType = deliverType;
    }

    public String getLevelId() {
        return levelId;
    }

    public void setLevelId(String levelId) {
        this.levelId = levelId;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public List<GoodsInShopping> getGoodsInShoppings() {
        return goodsInShoppings;
    }

    public void setGoodsInShoppings(List<GoodsInShopping> goodsInShoppings) {
        this.goodsInShoppings = goodsInShoppings;
    }

    /**
     * 以订单行重建 goodsInShoppings，只保留购买数量大于 0 的行。
     */
    public void setGoodsData(List<GoodsOrderItem> goodsOrderItems) {
        // A new list each call, so goods from an earlier call never linger; a null argument throws
        // NullPointerException in the loop.
        goodsInShoppings = new ArrayList<>();
        for (GoodsOrderItem item : goodsOrderItems) {
            // E.g. lines with counts 2, 0 and 3 yield two entries, with skuIds from the first and
            // third lines.
            if (item.getBuyCount() > 0) {
                GoodsInShopping goodsInShopping = new GoodsInShopping();
                goodsInShopping.setData(item);
                goodsInShoppings.add(goodsInShopping);
            }
        }
    }
}
