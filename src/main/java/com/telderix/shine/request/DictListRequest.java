/*
 * Carries one dictionary tab type as the request's filter, in addition to whatever BaseRequest
 * already sends.
 */
package com.telderix.shine.request;

import com.telderix.shine.bean.EnumQmDictTabType;

/**
 * 字典请求
 *
 */
public class DictListRequest extends BaseRequest {
    private EnumQmDictTabType type;

    public EnumQmDictTabType getType() {
        return type;
    }

    public void setType(EnumQmDictTabType type) {
        this.type = type;
    }
}
