/*
 * Holds one map search hit, its name, address and coordinates, and is Serializable so it can be
 * passed on as a whole object.
 */
package com.telderix.shine.bean;

import java.io.Serializable;

/**
 * 地图搜索结果：名称、地址和坐标
 */
public class SearchInfo implements Serializable {
    private static final long serialVersionUID = 20170108L;
    private String name;
    private String address;
    /**
     * Primitive doubles: an unset result reads as 0.0, 0.0, so a missing coordinate cannot be told
     * apart from a real 0.0.
     */
    private double latitude;
    private double longitude;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
