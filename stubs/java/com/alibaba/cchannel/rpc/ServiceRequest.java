/*
 * Stand-in for the channel SDK's ServiceRequest: the same request as the RPC module's (domain,
 * resource, version, parameters), under the channel SDK's name.
 */
package com.alibaba.cchannel.rpc;

public class ServiceRequest extends com.alibaba.sdk.android.rpc.ServiceRequest {
}
