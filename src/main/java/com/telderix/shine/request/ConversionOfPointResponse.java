package com.telderix.shine.request;

import com.telderix.shine.bean.data.PointTotalReport;

/**
 * 兑换积分返回值
 */
public class ConversionOfPointResponse extends BaseResponse<PointTotalReport> {
}
