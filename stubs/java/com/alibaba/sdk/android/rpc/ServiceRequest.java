/*
 * Stand-in for the RPC ServiceRequest: a call of one gateway resource (domain, name, version) with
 * its parameters (Integer, Boolean or String values).
 *
 * Body (toBytes): when the resource's metadata is known (ResourceMeta) and magic is asked for,
 * byte 1 then the resource id as a varint; otherwise byte 0 then domain, resource name and version,
 * each as ParamCodec.encodeString. Then the parameters, ParamCodec.encodeMap.
 *
 * The region is the gateway address the request goes to: the one the settings name
 * (AmsGlobalHolder), or none, and then EndpointUrls decides.
 */
package com.alibaba.sdk.android.rpc;

import com.alibaba.cchannel.registry.metainfo.Resource;
import com.alibaba.sdk.android.ams.common.global.AmsGlobalHolder;
import com.alibaba.sdk.android.rpc.codec.ByteBuf;
import com.alibaba.sdk.android.rpc.codec.ParamCodec;

import java.util.LinkedHashMap;
import java.util.Map;

public class ServiceRequest {

    private static final int DEFAULT_TIMEOUT = 15000;

    private String domain;
    private String resource;
    private String version;
    private final Map<String, Object> parameters = new LinkedHashMap<String, Object>();
    private String sid;
    private Resource resourceMeta;

    public ServiceRequest setDomain(String domain) {
        this.domain = domain;
        return this;
    }

    public ServiceRequest setResource(String resource) {
        this.resource = resource;
        return this;
    }

    public ServiceRequest setVersion(String version) {
        this.version = version;
        return this;
    }

    /** value: Integer, Boolean or String */
    public ServiceRequest addParameters(String name, Object value) {
        parameters.put(name, value);
        return this;
    }

    public String getDomain() {
        return domain;
    }

    public String getResource() {
        return resource;
    }

    public String getVersion() {
        return version;
    }

    public String getRegion() {
        return AmsGlobalHolder.getGatewayUrl();
    }

    /** connect and read timeout, milliseconds */
    public int getTimeout() {
        return DEFAULT_TIMEOUT;
    }

    public String getSid() {
        return sid;
    }

    public void setSID(String sid) {
        this.sid = sid;
    }

    public Resource getResourceMeta() {
        return resourceMeta;
    }

    public void setResourceMeta(Resource resourceMeta) {
        this.resourceMeta = resourceMeta;
    }

    public byte[] toBytes(boolean magic) {
        ByteBuf buf = ByteBuf.allocate(64);
        if (magic && resourceMeta != null) {
            buf.writeByte((byte) 1);
            buf.writeBytes(ParamCodec.encodeVarint(resourceMeta.getResourceId()));
        } else {
            buf.writeByte((byte) 0);
            buf.writeBytes(ParamCodec.encodeString(domain));
            buf.writeBytes(ParamCodec.encodeString(resource));
            buf.writeBytes(ParamCodec.encodeString(version));
        }
        buf.writeBytes(ParamCodec.encodeMap(parameters));
        return buf.toByteArray();
    }

    @Override
    public String toString() {
        return domain + "/" + resource + ":" + version + " " + parameters.keySet();
    }
}
