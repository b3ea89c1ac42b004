package com.telderix.shine.request;

import com.telderix.shine.bean.Message;

/**
 * 消息分页结果
 */
public class MessageListReturn extends Page<Message> {
}
