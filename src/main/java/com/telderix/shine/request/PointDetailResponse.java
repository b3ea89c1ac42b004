package com.telderix.shine.request;

import com.telderix.shine.bean.PointUser;

/**
 * 会员详情返回值
 */
public class PointDetailResponse extends BaseResponse<PointUser> {
}
