/*
 * Stand-in for the channel SDK's RPCServiceClient: calls a gateway resource with a callback.
 */
package com.alibaba.cchannel.rpc;

public interface RPCServiceClient {

    void call(ServiceRequest request, ServiceRequestCallback callback);
}
