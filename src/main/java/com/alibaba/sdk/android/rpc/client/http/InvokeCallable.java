/*
 * Pool task that runs one sendWithRetry for a request with sid refresh enabled, giving queued
 * sends the same single INVALID_SID retry as inline ones. hasCallback is true for the callback
 * call and false for the blocking main-thread call, where errors surface through the Future.
 */
package com.alibaba.sdk.android.rpc.client.http;

import com.alibaba.sdk.android.rpc.ServiceRequest;
import com.alibaba.sdk.android.rpc.ServiceRequestCallback;
import com.alibaba.sdk.android.rpc.ServiceResponse;

import java.util.concurrent.Callable;

final class InvokeCallable implements Callable<ServiceResponse> {
    final HttpRpcClient owner;
    final ServiceRequest request;
    final ServiceRequestCallback callback;
    final boolean hasCallback;
    final boolean allowRefreshSid;


    InvokeCallable(HttpRpcClient client, ServiceRequest serviceRequest, ServiceRequestCallback serviceRequestCallback
            , boolean withCallback) {
        owner = client;
        request = serviceRequest;
        callback = serviceRequestCallback;
        hasCallback = withCallback;
        // Always true; this constructor offers no way to start with refresh disabled.
        allowRefreshSid = true;
    }

    @Override
    public final ServiceResponse call() throws Exception {
        return owner.sendWithRetry(request, callback, hasCallback, allowRefreshSid);
    }

}
