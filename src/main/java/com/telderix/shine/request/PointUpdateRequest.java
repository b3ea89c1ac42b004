package com.telderix.shine.request;

/**
 * 更新会员实体
 */
public class PointUpdateRequest extends BaseRequest {

}
