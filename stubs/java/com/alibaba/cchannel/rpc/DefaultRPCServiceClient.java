/*
 * Stand-in for the channel SDK's DefaultRPCServiceClient: passes each call to the RPC client the
 * SDK host has registered (AlibabaSDK.getService(RPCServiceClient), the RPC plugin's HttpRpcClient)
 * and hands its outcome back in the channel SDK's types. Without a started RPC client, or when the
 * call cannot be made, the callback gets onFailed.
 */
package com.alibaba.cchannel.rpc;

import com.alibaba.sdk.android.AlibabaSDK;

public class DefaultRPCServiceClient implements RPCServiceClient {

    @Override
    public void call(ServiceRequest request, final ServiceRequestCallback callback) {
        com.alibaba.sdk.android.rpc.RPCServiceClient client =
                AlibabaSDK.getService(com.alibaba.sdk.android.rpc.RPCServiceClient.class);
        if (client == null) {
            callback.onFailed(new ServiceInvokeException("RPC service not started"));
            return;
        }
        try {
            client.call(request, new com.alibaba.sdk.android.rpc.ServiceRequestCallback() {
                @Override
                public void onSuccess(com.alibaba.sdk.android.rpc.ServiceResponse response) {
                    callback.onSuccess(new ServiceResponse(response.getBytes()));
                }

                @Override
                public void onFailed(com.alibaba.sdk.android.rpc.ServiceInvokeException e) {
                    callback.onFailed(new ServiceInvokeException(e));
                }

                @Override
                public void networkException() {
                    callback.networkException();
                }
            });
        } catch (RuntimeException e) {
            // e.g. no sid could be had
            callback.onFailed(new ServiceInvokeException(e));
        }
    }
}
