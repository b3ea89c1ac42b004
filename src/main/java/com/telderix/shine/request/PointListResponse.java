package com.telderix.shine.request;

import com.telderix.shine.bean.PointUser;

/**
 * 网点列表返回值
 */
public class PointListResponse extends BaseResponse<PointListResponse.PointResponse> {
    /**
     * 网点分页结果
     */
    public static class PointResponse extends Page<PointUser> {
    }
}
