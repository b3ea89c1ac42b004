/*
 * Groups the promotion data for an order: lists of full-gift and full-cut rules, a Marketing
 * object and a coupon rule. Every field starts null and is replaced wholesale by its setter. Lists
 * are stored by reference, not copied, and nothing here checks or merges the rules.
 */
package com.telderix.shine.bean;

import java.util.List;

/**
 * Description：订单促销活动信息
 */

public class MarketingActivity {

    /**
     * Null, not empty, until set, so callers iterating it must check for null first.
     */
    private List<FullGiftRule> fullGiftRuleList;
    /**
     * Same null-until-set handling as the gift list.
     */
    private List<FullCutRule> fullCutRuleList;
    private Marketing marketing;
    private CouponRule couponRule;

    public List<FullGiftRule> getFullGiftRuleList() {
        return fullGiftRuleList;
    }

    public void setFullGiftRuleList(List<FullGiftRule> fullGiftRuleList) {
        this.fullGiftRuleList = fullGiftRuleList;
    }

    public List<FullCutRule> getFullCutRuleList() {
        return fullCutRuleList;
    }

    public void setFullCutRuleList(List<FullCutRule> fullCutRuleList) {
        this.fullCutRuleList = fullCutRuleList;
    }

    public Marketing getMarketing() {
        return marketing;
    }

    public void setMarketing(Marketing marketing) {
        this.marketing = marketing;
    }

    public CouponRule getCouponRule() {
        return couponRule;
    }

    public void setCouponRule(CouponRule couponRule) {
        this.couponRule = couponRule;
    }
}
