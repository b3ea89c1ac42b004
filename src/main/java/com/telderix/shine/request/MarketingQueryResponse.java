/*
 * Response whose payload maps string keys to lists of marketing activities, with a separate map of
 * Goods, also keyed by string, carried alongside it.
 */
package com.telderix.shine.request;

import com.telderix.shine.bean.Goods;
import com.telderix.shine.bean.MarketingActivity;

import java.util.List;
import java.util.Map;

/**
 * 营销查询的返回接值
 */
public class MarketingQueryResponse extends BaseResponse<Map<String, List<MarketingActivity>>> {
    /**
     * 物品map
     */
    private Map<String, Goods> giftGoodsMap;

    public Map<String, Goods> getGiftGoodsMap() {
        return giftGoodsMap;
    }

    public void setGiftGoodsMap(Map<String, Goods> giftGoodsMap) {
        this.giftGoodsMap = giftGoodsMap;
    }
}
