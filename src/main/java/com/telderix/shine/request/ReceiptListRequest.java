/*
 * Request naming the member whose receipt list is wanted by pointUserId, with plain accessors.
 */
package com.telderix.shine.request;

/**
 * 配送列表信息请求实体
 */
public class ReceiptListRequest extends BaseRequest {
    private String pointUserId;       //需要查询的会员id

    public String getPointUserId() {
        return pointUserId;
    }

    public void setPointUserId(String pointUserId) {
        this.pointUserId = pointUserId;
    }

}
