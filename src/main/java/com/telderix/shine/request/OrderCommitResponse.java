package com.telderix.shine.request;

/**
 * 提交订单返回值
 */
public class OrderCommitResponse extends BaseResponse<String> {
}
