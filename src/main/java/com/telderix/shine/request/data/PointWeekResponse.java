package com.telderix.shine.request.data;

import com.telderix.shine.bean.data.PointWeekReport;
import com.telderix.shine.request.BaseResponse;

import java.util.List;

/**
 * 一周网点返回值
 */
public class PointWeekResponse extends BaseResponse<List<PointWeekReport>> {
}
