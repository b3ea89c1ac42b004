/*
 * Holds just a promotion's id and display name, two nullable strings behind plain accessors; it
 * carries none of the rule details.
 */
package com.telderix.shine.bean;

/**
 * 促销活动本身（规则见 MarketingActivity）。
 */
public class Marketing {
    private String id; //活动id，规则里的 marketId
    private String name; //活动名称

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
