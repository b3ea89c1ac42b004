/*
 * Registration data for a new administrator: user name, mobile, and a password plus its
 * confirmation. All are held as strings on BaseRequest, with no validation or comparison here.
 */
package com.telderix.shine.request.reg;

import com.telderix.shine.request.BaseRequest;

/**
 * 注册管理员请求实体
 */
public class RegisterUserRequest extends BaseRequest {
    /**
     * userName and mobile are independent fields; either one may be null.
     */
    private String userName;
    private String mobile;
    private String pwd; //RSA 加密
    private String confirmPwd; //RSA 加密

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getConfirmPwd() {
        return confirmPwd;
    }

    public void setConfirmPwd(String confirmPwd) {
        this.confirmPwd = confirmPwd;
    }
}
