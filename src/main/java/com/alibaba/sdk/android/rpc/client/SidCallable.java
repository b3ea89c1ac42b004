/*
 * Callable that runs SidManager.getSid with the stored force flag on a pool thread, which lets
 * assembleSid bound its wait when called on the main thread.
 */
package com.alibaba.sdk.android.rpc.client;

import com.alibaba.sdk.android.mbase.msid.SidManager;

import java.util.concurrent.Callable;

final class SidCallable implements Callable<String> {
    final BaseRpcClient owner;
    final boolean forceRenewSid;

    SidCallable(BaseRpcClient client, boolean forceRenew) {
        owner = client;
        forceRenewSid = forceRenew;
    }

    @Override
    public final String call() throws Exception {
        return SidManager.getSid(forceRenewSid);
    }
}
