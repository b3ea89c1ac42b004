package com.telderix.shine.request;

/**
 * 获取消息中心
 *
 */

public class MessageCountRequest extends BaseRequest {
}
