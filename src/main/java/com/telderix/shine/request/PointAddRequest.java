/*
 * Request carrying the PointUser to add, plus a flag saying whether the location should also be
 * updated.
 */
package com.telderix.shine.request;

import com.telderix.shine.bean.PointUser;

/**
 * 添加会员请求实体
 */
public class PointAddRequest extends BaseRequest {
    private PointUser pointUser;

    public boolean isUpdateLocation() {
        return updateLocation;
    }

    public void setUpdateLocation(boolean updateLocation) {
        this.updateLocation = updateLocation;
    }

    /**
     * Stays false unless the client calls the setter.
     */
    private boolean updateLocation = false;


    public PointUser getPointUser() {
        return pointUser;
    }

    public void setPointUser(PointUser pointUser) {
        this.pointUser = pointUser;
    }

}
