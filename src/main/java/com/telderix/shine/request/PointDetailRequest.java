/*
 * Request naming one member by its pointUserId string, with a plain getter and setter.
 */
package com.telderix.shine.request;

/**
 * 会员详情请求实体
 */
public class PointDetailRequest extends BaseRequest {
    private String pointUserId;

    public String getPointUserId() {
        return pointUserId;
    }

    public void setPointUserId(String pointUserId) {
        this.pointUserId = pointUserId;
    }

}
