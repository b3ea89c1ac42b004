/*
 * Paged goods query that adds sale region, member level and keyword filters to what PageRequest
 * carries.
 */
package com.telderix.shine.request;

import com.telderix.shine.bean.PageRequest;

/**
 * 商品分页查询请求实体
 */
public class ItemListRequest extends PageRequest {
    private String regionId; //销售区域
    private String levelId; //会员等级
    /**
     * GsonRequest's Gson does not serialize nulls, so filters left null are omitted from the JSON
     * body.
     */
    private String keyword;

    public String getRegionId() {
        return regionId;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public String getLevelId() {
        return levelId;
    }

    public void setLevelId(String levelId) {
        this.levelId = levelId;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
