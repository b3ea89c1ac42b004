/*
 * Wraps one ShipQuery object as the request body; every query detail lives in that object, not
 * here.
 */
package com.telderix.shine.request;

import com.telderix.shine.bean.ShipQuery;

/**
 * 获取运费列表
 *
 */

public class ShipFeeRequest extends BaseRequest {
    private ShipQuery shipQuery;

    public ShipQuery getShipQuery() {
        return shipQuery;
    }

    public void setShipQuery(ShipQuery shipQuery) {
        this.shipQuery = shipQuery;
    }
}
