package com.telderix.shine.request.reg;

import com.telderix.shine.request.BaseResponse;

/**
 * 刷新令牌返回值，data 为新令牌
 */
public class TokenRefreshResponse extends BaseResponse<String> {
}
