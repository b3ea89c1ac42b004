/*
 * Stand-in for the RPC ServiceResponseUtils: unpacks the gateway's answer. With resource metadata
 * (the gateway's framing): a varint length, that many bytes of resource metadata (JSON, none when
 * the request named the resource by id), then the result. Metadata that comes is added to the
 * resource cache (ResourceMeta) and set on the response.
 */
package com.alibaba.sdk.android.rpc;

import com.alibaba.cchannel.registry.cache.ResourceCache;
import com.alibaba.sdk.android.rpc.codec.ByteBuf;
import com.alibaba.sdk.android.rpc.codec.ParamCodec;

import java.io.IOException;

public final class ServiceResponseUtils {

    private ServiceResponseUtils() {
    }

    public static ServiceResponse processServiceResponse(ServiceResponse raw, boolean withResourceMeta) throws IOException {
        if (!withResourceMeta) {
            return raw;
        }
        byte[] body = raw.getBytes();
        ByteBuf buf = ByteBuf.allocate(body.length);
        buf.writeBytes(body);
        buf.flip();
        long metaLength = ParamCodec.decodeVarint(buf);
        if (metaLength < 0 || metaLength > buf.remaining()) {
            throw new IOException("malformed gateway answer");
        }
        byte[] meta = new byte[(int) metaLength];
        buf.readBytes(meta);
        byte[] result = new byte[buf.remaining()];
        buf.readBytes(result);

        ServiceResponse response = new ServiceResponse(result);
        ResourceCache cache = ResourceMeta.getInstance().resourceInfoManager;
        if (meta.length > 0 && cache != null) {
            response.setResourceMeta(cache.addResource(meta));
        }
        return response;
    }
}
