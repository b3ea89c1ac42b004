/**
 * Stand-in for the Baidu location SDK's BDLocation: one fix made by LocationClient, with its
 * coordinates, accuracy radius (metres) and address parts. A client without a position delivers
 * coordinates of Double.MIN_VALUE and no address.
 */
package com.baidu.location;

public class BDLocation {

    private final double latitude;
    private final double longitude;
    private final float radius;
    private final String addrStr;
    private final String province;
    private final String city;
    private final String district;
    private final Address address;

    BDLocation(double latitude, double longitude, float radius, String addrStr, String province,
               String city, String district, Address address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.addrStr = addrStr;
        this.province = province;
        this.city = city;
        this.district = district;
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public Address getAddress() {
        return address;
    }
}
