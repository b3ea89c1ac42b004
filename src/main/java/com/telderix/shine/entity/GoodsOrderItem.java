/*
 * Serializable order line pairing a Goods object with a purchase count and a delele flag that
 * starts false.
 */
package com.telderix.shine.entity;

import com.telderix.shine.bean.Goods;

import java.io.Serializable;

public class GoodsOrderItem implements Serializable {
    /**
     * Fixed id checked on deserialization; changing it makes previously serialized items fail to
     * load.
     */
    private static final long serialVersionUID = 515515155L;
    private Goods goods;
    private long buyCount;
    private boolean delele = false;

    public Goods getGoods() {
        return goods;
    }

    public void setBuyCount(long buyCount) {
        this.buyCount = buyCount;
    }

    public void setGoods(Goods goods) {
        this.goods = goods;
    }

    /**
     * Boxes the primitive count, so this never returns null.
     */
    public Long getBuyCount() {
        return buyCount;
    }

    /**
     * Boxed overload: a null Long is unboxed on assignment and throws NullPointerException.
     */
    public void setBuyCount(Long buyCount) {
        this.buyCount = buyCount;
    }

    public boolean isDelele() {
        return delele;
    }

    public void setDelele(boolean delele) {
        this.delele = delele;
    }
}
