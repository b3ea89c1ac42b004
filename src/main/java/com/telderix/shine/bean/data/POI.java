/*
 * Serializable place picked on a map: address text plus latitude and longitude.
 */
package com.telderix.shine.bean.data;

import java.io.Serializable;

/**
 * 地图选取的地点：地址和坐标
 */
public class POI implements Serializable {
    private static final long serialVersionUID = 20170113L;
    private String address;
    /**
     * Primitive doubles default to 0.0, so an unset POI reads as coordinates 0,0 and cannot be
     * told apart from a real point there.
     */
    private double lat;
    private double lng;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
