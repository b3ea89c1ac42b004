/*
 * Order statistics query filtered by one point user, a list of salesmen and a date range, with a
 * sort field and a direction.
 */
package com.telderix.shine.request;

import java.util.Date;
import java.util.List;

/**
 * 订单统计请求实体
 */
public class OrderStatisticRequest extends BaseRequest {
    private String pointUserId;
    private List<String> saleManIdList;
    /**
     * Through GsonRequest, startDate and endDate are sent as epoch milliseconds.
     */
    private Date startDate;
    private Date endDate;
    private String sort; //排序字段
    /**
     * Per the field comment the values are asc or desc; nothing here checks that, and the field
     * name order is also the JSON key.
     */
    private String order; //asc/desc

    public String getPointUserId() {
        return pointUserId;
    }

    public void setPointUserId(String pointUserId) {
        this.pointUserId = pointUserId;
    }

    public List<String> getSaleManIdList() {
        return saleManIdList;
    }

    public void setSaleManIdList(List<String> saleManIdList) {
        this.saleManIdList = saleManIdList;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }
}
