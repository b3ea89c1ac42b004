/*
 * Runnable posted to the main looper that passes an already-typed ServiceInvokeException to
 * onFailed unchanged. HttpRpcClient uses it for service errors left after any sid refresh.
 */
package com.alibaba.sdk.android.rpc.client.http;

import com.alibaba.sdk.android.rpc.ServiceInvokeException;
import com.alibaba.sdk.android.rpc.ServiceRequestCallback;

final class FailureNotifier implements Runnable {
    final HttpRpcClient owner;
    final ServiceRequestCallback callback;
    final ServiceInvokeException exception;

    FailureNotifier(HttpRpcClient client, ServiceRequestCallback serviceRequestCallback, ServiceInvokeException serviceInvokeException) {
        owner = client;
        callback = serviceRequestCallback;
        exception = serviceInvokeException;
    }

    @Override
    public final void run() {
        callback.onFailed(exception);
    }
}
