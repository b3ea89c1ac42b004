/*
 * Names pool threads "http-rpc-thread-N", with N from the shared counter starting at 1, and marks
 * them daemon so they do not keep the process alive.
 */
package com.alibaba.sdk.android.rpc.client;

import java.util.concurrent.ThreadFactory;

final class RpcThreadFactory implements ThreadFactory {
    @Override
    public final Thread newThread(Runnable r) {
        Thread thread = new Thread(r, "http-rpc-thread-" + BaseRpcClient.threadCounter.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    }
}
