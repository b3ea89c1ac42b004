/*
 * Stand-in for the RPC ServiceRequestCallback: the outcome of an asynchronous call, on the main
 * thread.
 */
package com.alibaba.sdk.android.rpc;

public interface ServiceRequestCallback {

    void onSuccess(ServiceResponse response);

    void onFailed(ServiceInvokeException e);

    /** the gateway's host could not be reached */
    void networkException();
}
