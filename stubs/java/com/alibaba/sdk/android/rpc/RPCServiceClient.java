/*
 * Stand-in for the RPC RPCServiceClient: the service the RPC plugin registers; calls a resource of
 * the gateway, synchronously or with a callback.
 */
package com.alibaba.sdk.android.rpc;

public interface RPCServiceClient {

    ServiceResponse call(ServiceRequest request) throws ServiceInvokeException;

    void call(ServiceRequest request, ServiceRequestCallback callback);
}
