/*
 * Runnable posted to the main looper when the host cannot be resolved; it calls the callback's
 * argument-free networkException hook instead of onFailed.
 */
package com.alibaba.sdk.android.rpc.client.http;

import com.alibaba.sdk.android.rpc.ServiceRequestCallback;

final class NetworkErrorNotifier implements Runnable {
    final HttpRpcClient owner;
    final ServiceRequestCallback callback;

    NetworkErrorNotifier(HttpRpcClient client, ServiceRequestCallback serviceRequestCallback) {
        owner = client;
        callback = serviceRequestCallback;
    }

    @Override
    public final void run() {
        callback.networkException();
    }
}
