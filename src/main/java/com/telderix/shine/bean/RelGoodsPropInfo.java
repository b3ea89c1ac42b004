/*
 * Pairs a goods property type code with the ID of the related goods, settable by constructor or by
 * setters.
 */
package com.telderix.shine.bean;

public class RelGoodsPropInfo {
    //商品属性类型
    private Integer relGoodsPropType;
    //关联的商品ID
    private String relGoodsPropId;

    /**
     * The no-argument constructor leaves both fields null for setter-based filling.
     */
    public RelGoodsPropInfo() {
    }

    /**
     * Stores both values as given, without checks.
     */
    public RelGoodsPropInfo(Integer relGoodsPropType, String relGoodsPropId) {
        this.relGoodsPropType = relGoodsPropType;
        this.relGoodsPropId = relGoodsPropId;
    }

    public Integer getRelGoodsPropType() {
        return relGoodsPropType;
    }

    public void setRelGoodsPropType(Integer relGoodsPropType) {
        this.relGoodsPropType = relGoodsPropType;
    }

    public String getRelGoodsPropId() {
        return relGoodsPropId;
    }

    public void setRelGoodsPropId(String relGoodsPropId) {
        this.relGoodsPropId = relGoodsPropId;
    }
}
