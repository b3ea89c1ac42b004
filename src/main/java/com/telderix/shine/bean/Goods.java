/*
 * Describes one sellable SKU: identity, name, image name, brand, member-level price, cost, stock
 * and promotion text, all held in nullable fields behind plain accessors.
 */
package com.telderix.shine.bean;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 商品信息
 */
public class Goods implements Serializable {
    /**
     * Fixed serial id so stored copies survive compatible field changes.
     */
    private static final long serialVersionUID = 20170104L;
    private String skuId;
    private String name; //商品名
    private String image; //图片名，相对图片服务器地址
    private String brandName; //品牌
    /**
     * Prices are BigDecimal, so sums stay exact in decimal; compare them with compareTo, since
     * equals also checks scale (2.0 vs 2.00).
     */
    private BigDecimal levelPrice; //会员等级价
    private BigDecimal cost; //成本价
    /**
     * Integer, not int: a missing stock is null, and unboxing it into an int throws
     * NullPointerException.
     */
    private Integer stock; //库存
    private String marketingInfo; //促销信息

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public BigDecimal getLevelPrice() {
        return levelPrice;
    }

    public void setLevelPrice(BigDecimal levelPrice) {
        this.levelPrice = levelPrice;
    }

    public BigDecimal getCost() {
        return cost;
    }

    public void setCost(BigDecimal cost) {
        this.cost = cost;
    }

    public Integer getStock() {
        return stock;
    }

    public void setStock(Integer stock) {
        this.stock = stock;
    }

    public String getMarketingInfo() {
        return marketingInfo;
    }

    public void setMarketingInfo(String marketingInfo) {
        this.marketingInfo = marketingInfo;
    }
}
