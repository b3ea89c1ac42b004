/*
 * Full-gift rule carrying its id, market id, ceiling flag, gift type, threshold fullValue, gift
 * mode, gift count and the list of gift items. MarketingActivity holds a list of these. The class
 * only stores values; it neither counts gifts nor checks fullValue.
 */
package com.telderix.shine.bean;

import java.math.BigDecimal;
import java.util.List;

/**
 * Description：
 * 满赠规则信息
 * 1满2送：noCeilCount(1),noCeilCount(0),noCeiling(2).data:赠品
 * 1满2送，2满4送：noCeilCount(2),noCeilCount(0),noCeiling(2).data:赠品；noCeilCount/noCeiling(4).data:赠品
 */

public class FullGiftRule{

    private String id;
    private String marketId;
    private Integer noCeiling;//0：不封顶 1：封顶
    private Integer giftType;//赠品类型:0,赠品,1:赠金额:
    private BigDecimal fullValue;//满多少
    /**
     * Defaults to 0, but the five-argument constructor overwrites it with whatever is passed,
     * including null.
     */
    private Integer giftMode = new Integer(0);//赠品方式：0：按封顶赠送，　1：按倍赠送

    /**
     * A primitive defaulting to 1, so it is never null. Neither constructor sets it, so only
     * setNoCeilCount changes it.
     */
    private int noCeilCount = 1;//满赠个数：默认１个

    /**
     * Null until setGiftItemInfoList is called, since neither constructor fills it.
     */
    private List<GiftItemInfo> giftItemInfoList;

    public FullGiftRule() {
    }

    /**
     * Leaves marketId and the gift list null and noCeilCount at 1.
     */
    public FullGiftRule(String id, Integer noCeiling, Integer giftType, BigDecimal fullValue, Integer giftMode) {
        this.id = id;
        this.noCeiling = noCeiling;
        this.giftType = giftType;
        this.fullValue = fullValue;
        this.giftMode = giftMode;
    }

    public String getMarketId() {
        return marketId;
    }

    public void setMarketId(String marketId) {
        this.marketId = marketId;
    }

    public Integer getGiftMode() {
        return giftMode;
    }

    public int getNoCeilCount() {
        return noCeilCount;
    }

    public void setNoCeilCount(int noCeilCount) {
        this.noCeilCount = noCeilCount;
    }

    public void setGiftMode(Integer giftMode) {
        this.giftMode = giftMode;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getNoCeiling() {
        return noCeiling;
    }

    public void setNoCeiling(Integer noCeiling) {
        this.noCeiling = noCeiling;
    }

    public Integer getGiftType() {
        return giftType;
    }

    public void setGiftType(Integer giftType) {
        this.giftType = giftType;
    }

    public BigDecimal getFullValue() {
        return fullValue;
    }

    public void setFullValue(BigDecimal fullValue) {
        this.fullValue = fullValue;
    }

    public List<GiftItemInfo> getGiftItemInfoList() {
        return giftItemInfoList;
    }

    public void setGiftItemInfoList(List<GiftItemInfo> giftItemInfoList) {
        this.giftItemInfoList = giftItemInfoList;
    }
}
