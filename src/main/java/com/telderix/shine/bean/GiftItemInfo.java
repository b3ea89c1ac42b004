/*
 * Ties a gift quantity to the rule that grants it and to the gifted Goods, which may be null.
 */
package com.telderix.shine.bean;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 满赠规则中的一个赠品：赠送数量，及其商品（没有商品时显示规则id）。
 */
public class GiftItemInfo implements Serializable {
    private static final long serialVersionUID = 20170103L;
    private String ruleId; //规则id
    /**
     * A BigDecimal, so compare quantities with compareTo; equals would treat 1 and 1.0 as
     * different.
     */
    private BigDecimal amount; //赠送数量
    private Goods goods; //赠品商品

    public String getRuleId() {
        return ruleId;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public Goods getGoods() {
        return goods;
    }

    public void setGoods(Goods goods) {
        this.goods = goods;
    }
}
