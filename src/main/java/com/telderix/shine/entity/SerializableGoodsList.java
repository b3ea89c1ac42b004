/*
 * Wraps a goods list so it can go into an Intent as one Serializable extra; the list is kept as
 * given, not copied.
 */
package com.telderix.shine.entity;

import com.telderix.shine.bean.Goods;

import java.io.Serializable;
import java.util.List;

/**
 * 可在 Intent 中传递的已选商品列表
 */
public class SerializableGoodsList implements Serializable {
    private static final long serialVersionUID = 51565652L;
    /**
     * Serializing throws NotSerializableException unless the list and each Goods in it are
     * serializable.
     */
    private List<Goods> goodsList;

    public SerializableGoodsList(List<Goods> goodsList) {
        this.goodsList = goodsList;
    }

    public List<Goods> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<Goods> goodsList) {
        this.goodsList = goodsList;
    }
}
