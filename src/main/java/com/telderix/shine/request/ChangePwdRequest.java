/*
 * Request body holding the old and new password in one call, alongside the identity fields
 * inherited from BaseRequest.
 */
package com.telderix.shine.request;

/**
 * 修改密码：原密码和新密码，均为 RSA 加密后的值
 */
public class ChangePwdRequest extends BaseRequest {
    private String oldPwd;
    private String newPwd;

    public String getOldPwd() {
        return oldPwd;
    }

    public void setOldPwd(String oldPwd) {
        this.oldPwd = oldPwd;
    }

    public String getNewPwd() {
        return newPwd;
    }

    public void setNewPwd(String newPwd) {
        this.newPwd = newPwd;
    }
}
