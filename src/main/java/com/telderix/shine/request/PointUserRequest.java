/*
 * Request body that turns an existing point record, identified by pointUserId, into a member
 * account with nickname, password, mobile and contact person. It adds only these plain string
 * properties to BaseRequest and checks none of them.
 */
package com.telderix.shine.request;

/**
 * 潜在网点注册为会员的请求实体
 */
public class PointUserRequest extends BaseRequest {
    private String pointUserId;
    private String nickName;
    /**
     * Stored and returned exactly as set; nothing here transforms it.
     */
    private String password;
    private String mobile;
    private String contactMan;

    public String getPointUserId() {
        return pointUserId;
    }

    public void setPointUserId(String pointUserId) {
        this.pointUserId = pointUserId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getContactMan() {
        return contactMan;
    }

    public void setContactMan(String contactMan) {
        this.contactMan = contactMan;
    }
}
