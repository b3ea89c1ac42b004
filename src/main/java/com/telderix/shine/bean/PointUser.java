/*
 * Describes one outlet (store or member) with its account, contact details, address, coordinates,
 * level, sales region, business data, visit and order counts, and a free-form extension map. Every
 * field has a plain getter and setter; only pointJsoninfo starts non-null, as an empty HashMap.
 * Boxed types such as Double and Integer let an absent value stay null, so callers unbox only
 * after a null check. The map is handed out and replaced by reference, so writes through
 * getPointJsoninfo change this object.
 */
package com.telderix.shine.bean;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 网点（门店/会员）信息
 */
public class PointUser implements Serializable {
    /**
     * Fixed so serialized outlets stay readable after compatible field changes; serializing also
     * needs every value put into pointJsoninfo to be Serializable, or writing throws
     * NotSerializableException.
     */
    private static final long serialVersionUID = 20170107L;
    private String userId; //网点id
    private String nickName; //账号
    private String regNickName; //登记人账号
    private String companyName; //门店名称
    private String realName;
    private String contactMan; //联系人
    private String mobile; //手机
    private String telNumber; //固话
    private String email;
    private String qq;
    /**
     * Province, city and area are separate strings; addressDetail holds only the rest of the
     * address.
     */
    private String province;
    private String city;
    private String area; //区
    private String addressDetail; //详细地址
    /**
     * Coordinates are Double, so an outlet without a position keeps null here; unboxing such a
     * value into a double throws NullPointerException.
     */
    private Double latitude;
    private Double longitude;
    /**
     * Null unless filled; e.g. 1250.0 here means 1.25 km from the query point.
     */
    private Double distance; //与查询位置的距离，米
    /**
     * Compare with "0".equals(userType); a null type fails that test and so falls on the member
     * side.
     */
    private String userType; //用户类型：0普通用户（潜在），其余为会员
    private String levelId; //等级id
    private String levelName;
    private String salesRegion; //销售区域id
    private String manageType; //经营方式，字典值
    private String businessType; //经营范围
    private String remark; //备注
    /**
     * Kept as text, unlike the Date in lastOrderTime; in this fixed-width format, comparing the
     * strings orders them by time, but any other arithmetic needs parsing first.
     */
    private String regTime; //添加时间 yyyy-MM-dd HH:mm:ss
    private Date lastOrderTime; //最后下单时间
    /**
     * Integer counters that stay null when absent; unbox only after a null check.
     */
    private Integer taskNum; //拜访次数
    private Integer orderNum; //完成订单数
    private Map<String, Object> pointJsoninfo = new HashMap<>(); //扩展信息，如 "pics" 照片名列表；新建时为空 map，添加网点时直接写入

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getRegNickName() {
        return regNickName;
    }

    public void setRegNickName(String regNickName) {
        this.regNickName = regNickName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getContactMan() {
        return contactMan;
    }

    public void setContactMan(String contactMan) {
        this.contactMan = contactMan;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getTelNumber() {
        return telNumber;
    }

    public void setTelNumber(String telNumber) {
        this.telNumber = telNumber;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAddressDetail() {
        return addressDetail;
    }

    public void setAddressDetail(String addressDetail) {
        this.addressDetail = addressDetail;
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

    public Double getDistance() {
        return distance;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getLevelId() {
        return levelId;
    }

    public void setLevelId(String levelId) {
        this.levelId = levelId;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public String getSalesRegion() {
        return salesRegion;
    }

    public void setSalesRegion(String salesRegion) {
        this.salesRegion = salesRegion;
    }

    public String getManageType() {
        return manageType;
    }

    public void setManageType(String manageType) {
        this.manageType = manageType;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRegTime() {
        return regTime;
    }

    public void setRegTime(String regTime) {
        this.regTime = regTime;
    }

    public Date getLastOrderTime() {
        return lastOrderTime;
    }

    public void setLastOrderTime(Date lastOrderTime) {
        this.lastOrderTime = lastOrderTime;
    }

    public Integer getTaskNum() {
        return taskNum;
    }

    public void setTaskNum(Integer taskNum) {
        this.taskNum = taskNum;
    }

    public Integer getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(Integer orderNum) {
        this.orderNum = orderNum;
    }

    /**
     * Returns the live map rather than a copy, so entries put through it, such as "pics", become
     * part of this outlet and of any later serialization.
     */
    public Map<String, Object> getPointJsoninfo() {
        return pointJsoninfo;
    }

    /**
     * Replaces the reference; passing null makes later getPointJsoninfo calls return null.
     */
    public void setPointJsoninfo(Map<String, Object> pointJsoninfo) {
        this.pointJsoninfo = pointJsoninfo;
    }
}
