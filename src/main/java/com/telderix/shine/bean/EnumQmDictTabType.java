/*
 * Enum of dictionary tab types, each pairing a lowercase key string with a Chinese display label.
 * Both fields are private and have no getters, so only code inside this enum can read them.
 */
package com.telderix.shine.bean;

public enum EnumQmDictTabType {

    /**
     * The first argument is the key string and the second the label; the key does not always
     * follow the constant's own spelling.
     */
    IDENTITY_TYPE("identity_type", "用户身份"),
    BUSINESS_RANGE_TYPE("business_range_type", "经营方式"),
    CONTACT_STATUS("contact_status", "联系状态"),
    SOUCRCE_TYPE("source_type", "用户来源"),
    INDUSTRY_TYPE("industry_type", "云销行业"),
    ELIFE_INDUSTRY_TYPE("elife_industry_type", "E生活行业"),
    REGSOURCE_TYPE("regsource_type", "注册来源"),
    DEMAND_TYPE("demand_type", "客户诉求"),
    CONTRACT_PAY_TYPE("contract_pay_type", "合同支付方式"),
    TAG_CATALOG_TYPE("tag_catalog_type", "标签分类"),
    QMUTM_SOURCE_TYPE("qmutm_source_type", "媒介（推广）平台"),
    REMINDWAY_TYPE("reindway_type", "提醒方式"),
    SIGNSTATUS_SELECT("signstatus_select", "签约状态"),
    FIRST_SELECT("first_select", "初筛状态");
    private String originType;
    private String text;

    private EnumQmDictTabType(String originType, String text) {
        this.originType = originType;
        this.text = text;
    }
}
