/*
 * Stand-in for the RPC ServiceResponse: the bytes a call answered (the raw gateway body before
 * ServiceResponseUtils, the result after), and the metadata of the resource called when known.
 */
package com.alibaba.sdk.android.rpc;

import com.alibaba.cchannel.registry.metainfo.Resource;

public class ServiceResponse {
    private final byte[] bytes;
    private Resource resourceMeta;

    public ServiceResponse(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public Resource getResourceMeta() {
        return resourceMeta;
    }

    public void setResourceMeta(Resource resourceMeta) {
        this.resourceMeta = resourceMeta;
    }
}
