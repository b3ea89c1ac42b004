/*
 * Runnable posted to the main looper that hands the processed response to onSuccess, so callback
 * code runs on the UI thread rather than on the pool thread that sent the request.
 */
package com.alibaba.sdk.android.rpc.client.http;

import com.alibaba.sdk.android.rpc.ServiceRequestCallback;
import com.alibaba.sdk.android.rpc.ServiceResponse;

final class SuccessNotifier implements Runnable {
    final HttpRpcClient owner;
    final ServiceRequestCallback callback;
    final ServiceResponse response;

    SuccessNotifier(HttpRpcClient client, ServiceRequestCallback serviceRequestCallback, ServiceResponse serviceResponse) {
        owner = client;
        callback = serviceRequestCallback;
        response = serviceResponse;
    }

    @Override
    public final void run() {
        callback.onSuccess(response);
    }
}
