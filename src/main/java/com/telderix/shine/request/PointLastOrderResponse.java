package com.telderix.shine.request;

import com.telderix.shine.bean.PointUser;

import java.util.List;

/**
 * 上次消费的返回实体
 */
public class PointLastOrderResponse extends BaseResponse<List<PointUser>> {
}
