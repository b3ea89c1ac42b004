/*
 * Stand-in for the Alibaba OSS SDK's GetBytesCallback: the outcome of a download into memory,
 * called on the main thread.
 */
package com.alibaba.sdk.android.oss.callback;

import com.alibaba.sdk.android.oss.model.OSSException;

public interface GetBytesCallback {

    void onSuccess(String objectKey, byte[] data);

    void onProgress(String objectKey, int byteCount, int totalSize);

    void onFailure(String objectKey, OSSException ossException);
}
