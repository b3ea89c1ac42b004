/*
 * Sends RPC requests as HTTP POSTs and delivers results either by return value or by callbacks
 * posted to the main thread. Both call methods attach a sid first. The blocking call sends inline
 * off the main thread; on the main thread it runs the send on the shared pool, bounded by the
 * request timeout. The callback call always queues the send. sendWithRetry attaches cached
 * resource metadata, runs doHttpRequest, and on INVALID_SID refreshes the sid once and resends.
 * Without a callback errors are thrown; otherwise they become notifier runnables on the main
 * handler.
 */
package com.alibaba.sdk.android.rpc.client.http;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.cchannel.registry.metainfo.Resource;
import com.alibaba.sdk.android.ams.common.util.FileUtil;
import com.alibaba.sdk.android.rpc.ResourceMeta;
import com.alibaba.sdk.android.rpc.ServiceInvokeException;
import com.alibaba.sdk.android.rpc.ServiceRequest;
import com.alibaba.sdk.android.rpc.ServiceRequestCallback;
import com.alibaba.sdk.android.rpc.ServiceResponse;
import com.alibaba.sdk.android.rpc.ServiceResponseUtils;
import com.alibaba.sdk.android.rpc.client.BaseRpcClient;
import com.alibaba.sdk.android.rpc.endpoint.EndpointUrls;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public final class HttpRpcClient extends BaseRpcClient {
    public static final HttpRpcClient INSTANCE;

    /**
     * Bound to the main looper, so every notifier, and thus every callback, runs on the UI thread.
     */
    private static Handler mainHandler;

    static {

        // The handler is built with the main looper explicitly, so class loading works from any
        // thread.
        INSTANCE = new HttpRpcClient();
        mainHandler = new Handler(Looper.getMainLooper());

    }

    private static final ServiceResponse doHttpRequest(ServiceRequest request) throws Exception {
        HttpURLConnection httpURLConnection = null;
        try {
            // The region field carries a full URL. Null or empty falls back to the environment
            // endpoint, which throws for SANDBOX.
            String urlStr = request.getRegion();
            if (urlStr == null || urlStr.equals("")) {
                urlStr = EndpointUrls.getEndpointUrl();
            }
            URL url = new URL(urlStr);
            httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setRequestMethod("POST");
            // The same millisecond timeout applies separately to connect and to read.
            httpURLConnection.setConnectTimeout(request.getTimeout());
            httpURLConnection.setReadTimeout(request.getTimeout());
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);
            Log.d("RPC", "connection url ====" + httpURLConnection.getURL() + "platformId == 2");
            //构造头部信息
            httpURLConnection.setRequestProperty("platformId", "2");
            // The sid was set earlier by assembleSid.
            httpURLConnection.setRequestProperty("sid", request.getSid());
            OutputStream out = httpURLConnection.getOutputStream();

            //构造消息体
            byte[] data = request.toBytes(true);
            out.write(data);
            out.flush();

            int statusCode = -1;
            // If the first getResponseCode throws IOException it is asked once more; a second
            // IOException propagates.
            try {
                statusCode = httpURLConnection.getResponseCode();
            } catch (IOException e) {
                statusCode = httpURLConnection.getResponseCode();
            }

            switch (statusCode) {
                case 200:
                    InputStream in = httpURLConnection.getInputStream();
                    // Content-Length pre-sizes the buffer. When it is unknown (-1) or zero, 512
                    // bytes are used; for example, a length of 2048 gives a 2048-byte buffer.
                    int responseContentLength = httpURLConnection.getContentLength();
                    ByteArrayOutputStream bout = new ByteArrayOutputStream(
                            responseContentLength > 0 ? responseContentLength : 512);
                    FileUtil.copyStream(in, bout, false);
                    byte[] bytes = bout.toByteArray();
                    ServiceResponse response = new ServiceResponse(bytes);
                    return response;
                // 401 becomes INVALID_SID, which sendWithRetry treats as the trigger for one sid
                // refresh.
                case 401:
                    throw new ServiceInvokeException(ServiceInvokeException.ServiceInvokeExceptionType.INVALID_SID);
                default:
                    // Any other status becomes an IOException and reaches the generic Exception
                    // branch in sendWithRetry.
                    throw new IOException("status code : " + statusCode);
            }

        } finally {
            // Runs on every exit, including the thrown 401 and non-200 cases.
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
    }

    /**
     * hasCallback chooses between throwing and notifying. allowRefreshSid is true on the first
     * attempt and false on the retry, so each call refreshes the sid at most once. Returns null
     * whenever an error goes to a callback, or when hasCallback is true but callback is null.
     */
    final ServiceResponse sendWithRetry(ServiceRequest request, ServiceRequestCallback callback, boolean hasCallback,
                                        boolean allowRefreshSid)
            throws ServiceInvokeException {
        ServiceResponse serviceResponse = null;
        try {
            // Null when ResourceMeta was never enabled; the request then carries null metadata.
            Resource resourceMeta = ResourceMeta.getInstance().getResourceMeta(request);
            request.setResourceMeta(resourceMeta);
            if (Log.isLoggable("RPC", Log.DEBUG)) {
                Log.d("RPC", "sending request:" + request + " with callback:" + callback + "  to "
                        + (request.getRegion() != null && !request.getRegion().equals("") ? request.getRegion() : EndpointUrls.getEndpointUrl()));
            }
            serviceResponse = ServiceResponseUtils.processServiceResponse(doHttpRequest(request), true);
            if (serviceResponse != null) {
                // The response keeps its own metadata; the request's copy is used only when the
                // response has none.
                if (request.getResourceMeta() != null && serviceResponse.getResourceMeta() == null) {
                    serviceResponse.setResourceMeta(request.getResourceMeta());
                }
            }
            if (callback != null) {
                // Only when a callback exists; the blocking path passes null and relies on the
                // return value.
                mainHandler.post(new SuccessNotifier(this, callback, serviceResponse));
            }
            return serviceResponse;

        } catch (UnknownHostException unknownHostException) {
            // Unknown host is singled out: with a callback it triggers networkException instead of
            // onFailed.
            ServiceInvokeException serviceInvokeException = new ServiceInvokeException(unknownHostException);

            if (!hasCallback) {
                /* 无callback，直接抛出异常 */
                throw serviceInvokeException;
            }

            if (callback != null) {
                mainHandler.post(new NetworkErrorNotifier(this, callback));
            }
        } catch (ServiceInvokeException serviceInvokeException) {
            // Forces a new sid and resends with refresh disabled, so a second 401 falls to the
            // normal failure handling. If the last fetch was under a minute ago, SidManager
            // returns the cached sid. An IllegalStateException from assembleSid propagates to the
            // caller, since sibling catch clauses do not catch it.
            if (ServiceInvokeException.ServiceInvokeExceptionType.INVALID_SID.equals(serviceInvokeException.getExceptionType()) && allowRefreshSid) {

                assembleSid(request, true);

                return sendWithRetry(request, callback, hasCallback, false);
            }

            if (!hasCallback) {
                throw serviceInvokeException;
            }

            if (callback != null) {
                mainHandler.post(new FailureNotifier(this, callback, serviceInvokeException));
            }
        } catch (Exception e) {
            // Without a callback any other exception is wrapped, so callers see only
            // ServiceInvokeException.
            if (!hasCallback) {
                throw new ServiceInvokeException(e);
            }

            if (callback != null) {
                mainHandler.post(new ExceptionNotifier(this, callback, e));
            }
        }
        // Reached only after an error was handed to a callback, or when hasCallback was true with
        // no callback.
        return null;
    }

    private Callable<ServiceResponse> buildTask(ServiceRequest request, ServiceRequestCallback callback,
                                                boolean hasCallback) {
        return new InvokeCallable(this, request, callback, hasCallback);
    }

    @Override
    public final ServiceResponse call(ServiceRequest request) throws ServiceInvokeException {
        // The sid is assembled on the caller's thread; on the main thread this waits up to 5
        // seconds.
        assembleSid(request, false);
        if (!Looper.getMainLooper().equals(Looper.myLooper())) {
            // Off the main thread the request runs inline, limited only by the connection
            // timeouts.
            return sendWithRetry(request, null, false, true);
        }
        ServiceResponse response = null;

        Future<ServiceResponse> future = executor.submit(buildTask(request, null, false));
        try {
            // The wait covers connect, read and any sid retry. A TimeoutException becomes
            // ServiceInvokeException, and the uncancelled task keeps running.
            response = future.get(request.getTimeout(), TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            if (e instanceof ExecutionException) {
                ExecutionException exeException = (ExecutionException) e;
                // Unwraps the task's ServiceInvokeException, so main-thread callers see the same
                // type as the inline path.
                if (exeException.getCause() instanceof ServiceInvokeException) {
                    throw (ServiceInvokeException) exeException.getCause();
                }
            }

            throw new ServiceInvokeException(e);
        }
        return response;
    }

    @Override
    public final void call(ServiceRequest request, ServiceRequestCallback callback) {
        // May block the main thread up to 5 seconds and throw IllegalStateException before
        // anything is queued.
        assembleSid(request, false);

        // The Future is discarded; results arrive only through the posted notifiers.
        executor.submit(buildTask(request, callback, true));
    }
}
