package com.telderix.shine.request.reg;

import com.telderix.shine.request.BaseResponse;

/**
 * 账号是否已存在返回值，data 为 true 时已存在
 */
public class UserExistResponse extends BaseResponse<Boolean> {
}
