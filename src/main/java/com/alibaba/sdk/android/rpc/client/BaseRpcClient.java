/*
 * Shared base for RPC clients: a cached pool of daemon threads and a step that stamps a session id
 * onto each request. On the main looper the sid is fetched on a pool thread with a 5-second wait;
 * on other threads it is fetched inline. Either way, a missing sid throws before the request is
 * sent.
 */
package com.alibaba.sdk.android.rpc.client;

import android.os.Looper;
import android.util.Log;

import com.alibaba.sdk.android.ams.common.logger.AmsLogger;
import com.alibaba.sdk.android.mbase.msid.SidManager;
import com.alibaba.sdk.android.rpc.RPCServiceClient;
import com.alibaba.sdk.android.rpc.ServiceRequest;

import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseRpcClient implements RPCServiceClient {
    /**
     * The cached pool creates threads for concurrent tasks and reuses idle ones; RpcThreadFactory
     * names them.
     */
    public static final ExecutorService executor = Executors.newCachedThreadPool(new RpcThreadFactory());

    /**
     * Counter behind the thread names, read by RpcThreadFactory in this package.
     */
    protected static AtomicInteger threadCounter = new AtomicInteger();

    static AmsLogger logger = AmsLogger.getLogger("RPC");

    /**
     * Blocks the main thread for at most 5 seconds. On timeout or any failure sid stays null, and
     * the method throws IllegalStateException instead of sending without a sid.
     */
    public final void assembleSid(ServiceRequest request, boolean forceRenewSid) {
        String sid = null;

        // isMainThread ? get sid from session service in worker thread with a timeout of 5 sec. : get Sid directly.
        if (Looper.getMainLooper().equals(Looper.myLooper())) {

            Log.d("RPC:"+"assembleSid", "mainLooper execute === " + new Date());

            // The timed-out future is not cancelled, so the fetch keeps running and may still fill
            // SidManager's cache for a later call.
            Future<String> sidFuture = executor.submit(new SidCallable(this, forceRenewSid));
            try {
                sid = sidFuture.get(5, TimeUnit.SECONDS);
                Log.d("RPC:"+"assembleSid", "future get === " + new Date());
            } catch (Exception e) {
                //We only log the exception here, don't break the outer flow.
                logger.w("Fail to async get sid from session service!");
            }

        } else {

            Log.d("RPC:"+"assembleSid", "!mainLooper execute");

            // Off the main thread the call waits as long as the fetch takes.
            sid = SidManager.getSid(forceRenewSid);
        }

        // Covers both paths: a null from SidManager or a failed future.
        if (sid == null) {
            throw new IllegalStateException("sid is null!");
        }
        request.setSID(sid);
    }
}
