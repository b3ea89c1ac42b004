/*
 * Carries only the nickname whose account is to be looked up; null is kept as is.
 */
package com.telderix.shine.request.reg;

import com.telderix.shine.request.BaseRequest;

/**
 * 账号是否已存在请求实体
 */
public class UserExistRequest extends BaseRequest {
    private String nickName;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
