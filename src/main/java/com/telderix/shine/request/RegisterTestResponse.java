package com.telderix.shine.request;

/**
 * 是否可以注册请求返回实体
 *
 */

public class RegisterTestResponse extends BaseResponse<Boolean> {
}
