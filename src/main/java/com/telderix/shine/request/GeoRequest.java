/*
 * Wraps a single GeoInfo value in a request, read and written through one plain accessor pair.
 */
package com.telderix.shine.request;

import com.telderix.shine.bean.GeoInfo;

/**
 * 经纬度上传实体
 *
 */

public class GeoRequest extends BaseRequest {
    private GeoInfo geoInfo;

    public GeoInfo getGeoInfo() {
        return geoInfo;
    }

    public void setGeoInfo(GeoInfo geoInfo) {
        this.geoInfo = geoInfo;
    }

}
