/*
 * Request body listing the message ids to mark as read, plus the inherited identity fields.
 */
package com.telderix.shine.request;

import java.util.List;

/**
 * 消息已读请求实体
 */
public class MessageReadRequest extends BaseRequest {
    private List<String> ids;

    public List<String> getIds() {
        return ids;
    }

    public void setIds(List<String> ids) {
        this.ids = ids;
    }
}
