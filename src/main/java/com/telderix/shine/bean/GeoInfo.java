/*
 * Holds one latitude/longitude pair as primitive doubles, so an unset position reads as 0.0, 0.0
 * rather than null.
 */
package com.telderix.shine.bean;

/**
 * 经纬度信息
 */
public class GeoInfo {
    private double latitude;
    private double longitude;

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
