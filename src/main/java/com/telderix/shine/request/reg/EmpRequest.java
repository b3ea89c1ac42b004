/*
 * Request to add a member account under an administrator: a system id, the owning administrator,
 * login and real names, and a password entered twice. The class only carries these values; it does
 * not compare pwd with confirmPwd.
 */
package com.telderix.shine.request.reg;

import com.telderix.shine.request.BaseRequest;

/**
 * 添加员工（成员账号）请求实体
 */
public class EmpRequest extends BaseRequest {
    private String systemId;
    private String belongTo; //所属管理员id
    private String nickName;
    private String realName;
    private String pwd; //RSA 加密
    /**
     * confirmPwd repeats pwd for confirmation; neither setter compares or alters the value.
     */
    private String confirmPwd; //RSA 加密

    public String getSystemId() {
        return systemId;
    }

    public void setSystemId(String systemId) {
        this.systemId = systemId;
    }

    public String getBelongTo() {
        return belongTo;
    }

    public void setBelongTo(String belongTo) {
        this.belongTo = belongTo;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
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
