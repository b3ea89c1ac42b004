package com.telderix.shine.request;

/**
 * 消息列表返回值
 *
 */
public class MessageListResponse extends BaseResponse<MessageListReturn> {
}
