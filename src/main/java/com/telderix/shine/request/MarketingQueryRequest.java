/*
 * Request for a marketing calculation, holding a member id, a level id and the goods in the cart.
 * The cart can be set directly or built by setGoodsData from order items, which keeps only items
 * actually bought.
 */
package com.telderix.shine.request;

import com.telderix.shine.bean.GoodsInShopping;
import com.telderix.shine.entity.GoodsOrderItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 营销计算请求实体
 */
public class MarketingQueryRequest extends BaseRequest {

    private String pointUserId;
    private String levelId;
    private List<GoodsInShopping> goodsInShoppings;

    public String getPointUserId() {
        return pointUserId;
    }

    public void setPointUserId(String pointUserId) {
        this.pointUserId = pointUserId;
    }

    public String getLevelId() {
        return levelId;
    }

    public void setLevelId(String levelId) {
        this.levelId = levelId;
    }

    public List<GoodsInShopping> getGoodsInShoppings() {
        return goodsInShoppings;
    }

    public void setGoodsInShoppings(List<GoodsInShopping> goodsInShoppings) {
        this.goodsInShoppings = goodsInShoppings;
    }

    /**
     * Replaces any existing list with a new one, so calling it twice does not duplicate entries;
     * items with a buy count of zero or below are dropped, e.g. counts 2, 0 and 1 give two
     * entries. A null argument throws NullPointerException after the field is already reset.
     */
    public void setGoodsData(List<GoodsOrderItem> goodsOrderItems) {
        goodsInShoppings = new ArrayList<>();
        for (GoodsOrderItem item : goodsOrderItems) {
            if (item.getBuyCount() > 0) {
                GoodsInShopping goodsInShopping = new GoodsInShopping();
                goodsInShopping.setData(item);
                getGoodsInShoppings().add(goodsInShopping);
            }
        }
    }
}
