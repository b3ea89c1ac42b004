/*
 * Login body with an admin account in nickName or an employee account in empName, the encrypted
 * password, a user type and client details.
 */
package com.telderix.shine.request;

/**
 * 登录请求实体
 */
public class LoginRequest extends BaseRequest {
    private String nickName; //管理员账号
    private String empName; //员工账号
    /**
     * Meant to hold RSAUtils.getEncryptPwd output. That method returns null on failure, and a null
     * field is dropped from the JSON.
     */
    private String password; //RSA 加密
    /**
     * Constant defines "E" under USER_TYPE_E as the employee type.
     */
    private String userType;
    /**
     * Declared as a String, not a boolean, so it is sent as a JSON string.
     */
    private String isShine;
    private String umengToken;
    private String appVersion;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getEmpName() {
        return empName;
    }

    public void setEmpName(String empName) {
        this.empName = empName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getIsShine() {
        return isShine;
    }

    public void setIsShine(String isShine) {
        this.isShine = isShine;
    }

    public String getUmengToken() {
        return umengToken;
    }

    public void setUmengToken(String umengToken) {
        this.umengToken = umengToken;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
}
