package com.telderix.shine.request.reg;

import com.telderix.shine.request.BaseResponse;

/**
 * 注册管理员返回值，data 为管理员id
 */
public class RegisterUserResponse extends BaseResponse<String> {
}
