/*
 * Stand-in for the RPC ServiceInvokeException: an RPC call failed, either for a reason the gateway
 * named (INVALID_SID: the gateway did not accept the session id) or from an underlying error.
 */
package com.alibaba.sdk.android.rpc;

public class ServiceInvokeException extends Exception {

    public enum ServiceInvokeExceptionType {
        INVALID_SID
    }

    private final ServiceInvokeExceptionType exceptionType;

    public ServiceInvokeException(ServiceInvokeExceptionType exceptionType) {
        super(String.valueOf(exceptionType));
        this.exceptionType = exceptionType;
    }

    public ServiceInvokeException(Throwable cause) {
        super(cause);
        this.exceptionType = null;
    }

    /** the reason the gateway named, or null for an underlying error */
    public ServiceInvokeExceptionType getExceptionType() {
        return exceptionType;
    }
}
