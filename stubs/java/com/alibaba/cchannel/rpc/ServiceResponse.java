/*
 * Stand-in for the channel SDK's ServiceResponse: the result of a call, read as JSON text.
 */
package com.alibaba.cchannel.rpc;

import java.nio.charset.Charset;

public class ServiceResponse {
    private final byte[] data;

    public ServiceResponse(byte[] data) {
        this.data = data;
    }

    public String asJSONString() {
        return new String(data, Charset.forName("UTF-8"));
    }
}
