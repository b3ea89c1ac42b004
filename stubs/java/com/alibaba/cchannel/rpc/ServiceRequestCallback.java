/*
 * Stand-in for the channel SDK's ServiceRequestCallback: the outcome of an asynchronous call.
 */
package com.alibaba.cchannel.rpc;

public interface ServiceRequestCallback {

    void onSuccess(ServiceResponse response);

    void onFailed(ServiceInvokeException e);

    void networkException();
}
