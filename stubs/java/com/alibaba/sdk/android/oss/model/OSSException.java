/*
 * Stand-in for the Alibaba OSS SDK's OSSException: why an upload or download failed (refused by
 * the store, missing object, or no connection).
 */
package com.alibaba.sdk.android.oss.model;

public class OSSException extends Exception {

    public OSSException(String message) {
        super(message);
    }
}
