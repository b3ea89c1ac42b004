package com.telderix.shine.request;

import com.telderix.shine.bean.EmployeeUserInfo;

/**
 * 登录返回值
 */
public class LoginResponse extends BaseResponse<EmployeeUserInfo> {
    /**
     * 登录令牌
     */
    public String token;
}
