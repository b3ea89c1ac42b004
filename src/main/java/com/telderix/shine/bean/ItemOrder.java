/*
 * Serializable record of one order line with identifiers, names, amounts, weights and the gift and
 * package flags. The block comment gives a sample of its values. Every amount and quantity is a
 * BigDecimal and every id is a String. No field is derived from another; each accessor reads or
 * replaces one field as given.
 */
package com.telderix.shine.bean;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape. Adding or
 * removing a field changes it and earlier serialized instances no longer deserialize.
 */
public class ItemOrder implements Serializable{


    /**
     * oid : null
     * spuId : 230431
     * skuId : 399481
     * tid : null
     * ctime : null
     * itemName : 圆数字贴纸标签
     * totalCash : 3.0300
     * preAmount : 0
     * preTerms : 1_1485356696234
     * pervalue : 1
     * initItemPrice : 3.0300
     * itemNumber : 1
     * picUrl : http://img.example/sample.jpg
     * articleNo : 100021
     * unit : 个
     * unitCost : 3.0000
     * perWeight : 0.6000
     * totalItemWeight : 0.6000
     * totalItemFee : 3.0000
     */
    private String oid;
    /**
     * Ids are strings, so a value like the sample spuId 230431 is compared as text, not as a
     * number.
     */
    private String spuId;
    private String skuId;
    private String tid;
    private String ctime;
    private String itemName;
    /**
     * BigDecimal keeps scale: the sample 3.0300 has scale 4, and equals treats 3.0300 and 3.03 as
     * different, so compare amounts with compareTo.
     */
    private BigDecimal totalCash;
    private BigDecimal preAmount;
    /**
     * Kept as one opaque string; this class does not split or parse it.
     */
    private String preTerms;
    private BigDecimal pervalue;
    private BigDecimal initItemPrice;
    /**
     * A BigDecimal quantity, so fractional counts are representable and nothing here forces a
     * whole number.
     */
    private BigDecimal itemNumber;
    private String picUrl;
    private String articleNo;
    private String unit;
    private BigDecimal unitCost;
    private BigDecimal perWeight;
    /**
     * Not computed here: the sample's totalItemWeight 0.6000 sits beside perWeight 0.6000 at
     * itemNumber 1, but the class just stores whatever the setter receives.
     */
    private BigDecimal totalItemWeight;
    /**
     * Like totalCash, stored as given, with no link in this class to unitCost or itemNumber.
     */
    private BigDecimal totalItemFee;
    private String productSpecification;
    private String productSnapshotId;
    private String brand;
    private String standardItemNo;
    //是否是赠品
    private Integer isGift;
    //是否是套餐
    private Integer isPackages;
    /**
     * Stored independently of isPackages; nothing keeps the two consistent.
     */
    private String packagesId;

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getSpuId() {
        return spuId;
    }

    public void setSpuId(String spuId) {
        this.spuId = spuId;
    }

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public BigDecimal getTotalCash() {
        return totalCash;
    }

    public void setTotalCash(BigDecimal totalCash) {
        this.totalCash = totalCash;
    }

    public BigDecimal getPreAmount() {
        return preAmount;
    }

    public void setPreAmount(BigDecimal preAmount) {
        this.preAmount = preAmount;
    }

    public String getPreTerms() {
        return preTerms;
    }

    public void setPreTerms(String preTerms) {
        this.preTerms = preTerms;
    }

    public BigDecimal getPervalue() {
        return pervalue;
    }

    public void setPervalue(BigDecimal pervalue) {
        this.pervalue = pervalue;
    }

    public BigDecimal getInitItemPrice() {
        return initItemPrice;
    }

    public void setInitItemPrice(BigDecimal initItemPrice) {
        this.initItemPrice = initItemPrice;
    }

    public BigDecimal getItemNumber() {
        return itemNumber;
    }

    public void setItemNumber(BigDecimal itemNumber) {
        this.itemNumber = itemNumber;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getArticleNo() {
        return articleNo;
    }

    public void setArticleNo(String articleNo) {
        this.articleNo = articleNo;
    }

    public BigDecimal getPerWeight() {
        return perWeight;
    }

    public void setPerWeight(BigDecimal perWeight) {
        this.perWeight = perWeight;
    }

    public BigDecimal getTotalItemWeight() {
        return totalItemWeight;
    }

    public void setTotalItemWeight(BigDecimal totalItemWeight) {
        this.totalItemWeight = totalItemWeight;
    }

    public BigDecimal getTotalItemFee() {
        return totalItemFee;
    }

    public void setTotalItemFee(BigDecimal totalItemFee) {
        this.totalItemFee = totalItemFee;
    }

    public String getProductSpecification() {
        return productSpecification;
    }

    public void setProductSpecification(String productSpecification) {
        this.productSpecification = productSpecification;
    }

    public String getProductSnapshotId() {
        return productSnapshotId;
    }

    public void setProductSnapshotId(String productSnapshotId) {
        this.productSnapshotId = productSnapshotId;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }
    /**
     * unitCost is kept apart from initItemPrice; the sample pairs 3.0000 with 3.0300, so neither
     * can stand in for the other.
     */
    public BigDecimal getUnitCost() {
        return unitCost;
    }

    public void setUnitCost(BigDecimal unitCost) {
        this.unitCost = unitCost;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getStandardItemNo() {
        return standardItemNo;
    }

    public void setStandardItemNo(String standardItemNo) {
        this.standardItemNo = standardItemNo;
    }

    public Integer getIsGift() {
        return isGift;
    }

    public void setIsGift(Integer isGift) {
        this.isGift = isGift;
    }

    public Integer getIsPackages() {
        return isPackages;
    }

    public void setIsPackages(Integer isPackages) {
        this.isPackages = isPackages;
    }

    public String getPackagesId() {
        return packagesId;
    }

    public void setPackagesId(String packagesId) {
        this.packagesId = packagesId;
    }
}
