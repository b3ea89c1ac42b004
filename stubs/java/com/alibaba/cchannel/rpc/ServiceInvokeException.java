/*
 * Stand-in for the channel SDK's ServiceInvokeException: a call failed.
 */
package com.alibaba.cchannel.rpc;

public class ServiceInvokeException extends Exception {

    public ServiceInvokeException(String message) {
        super(message);
    }

    public ServiceInvokeException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
