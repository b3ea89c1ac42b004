/*
 * Runnable posted to the main looper for failures other than unknown host or a service error. It
 * wraps the raw exception in ServiceInvokeException, so onFailed always receives that type.
 */
package com.alibaba.sdk.android.rpc.client.http;

import com.alibaba.sdk.android.rpc.ServiceInvokeException;
import com.alibaba.sdk.android.rpc.ServiceRequestCallback;

final class ExceptionNotifier implements Runnable {
    final HttpRpcClient owner;
    final ServiceRequestCallback callback;
    final Exception exception;

    ExceptionNotifier(HttpRpcClient client, ServiceRequestCallback serviceRequestCallback, Exception exception) {
        owner = client;
        callback = serviceRequestCallback;
        this.exception = exception;
    }

    @Override
    public final void run() {
        callback.onFailed(new ServiceInvokeException(exception));
    }
}
