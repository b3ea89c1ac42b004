/*
 * Paged filter for the point list, built on PageRequest's paging. It adds optional criteria:
 * company name, user types, level, map-mark state, a registration time window, and a centre point
 * with radius for nearby search. Every field is a reference type, so each one can be left null.
 */
package com.telderix.shine.request;

import com.telderix.shine.bean.PageRequest;

import java.util.List;

/**
 * 网点列表请求实体
 */
public class PointListRequest extends PageRequest {
    private String companyName;
    /**
     * Several user types can be given at once in this one list.
     */
    private List<String> userTypeList;
    private Integer userLevelId;
    private String mapMarkFlag; //1 已标记，0 未标记，null 全部
    /**
     * The registration bounds are plain strings; nothing here parses them or checks their format
     * or order.
     */
    private String regBeginTime;
    private String regEndTime;
    /**
     * Latitude, longitude and radius form one nearby query, but this class does not require them
     * to be set together.
     */
    private Double latitude;
    private Double longitude;
    private Double radius; //附近半径

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public List<String> getUserTypeList() {
        return userTypeList;
    }

    public void setUserTypeList(List<String> userTypeList) {
        this.userTypeList = userTypeList;
    }

    public Integer getUserLevelId() {
        return userLevelId;
    }

    public void setUserLevelId(Integer userLevelId) {
        this.userLevelId = userLevelId;
    }

    public String getMapMarkFlag() {
        return mapMarkFlag;
    }

    public void setMapMarkFlag(String mapMarkFlag) {
        this.mapMarkFlag = mapMarkFlag;
    }

    public String getRegBeginTime() {
        return regBeginTime;
    }

    public void setRegBeginTime(String regBeginTime) {
        this.regBeginTime = regBeginTime;
    }

    public String getRegEndTime() {
        return regEndTime;
    }

    public void setRegEndTime(String regEndTime) {
        this.regEndTime = regEndTime;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Double getRadius() {
        return radius;
    }

    public void setRadius(Double radius) {
        this.radius = radius;
    }
}
