/*
 * Holds one shared OSSClient whose credential provider reads temporary STS credentials from
 * TDSClient's cache on every request, plus the bucket name and the URL prefix for reading objects
 * back. The endpoint is recomputed from the system property named by MyVolley.SERVER_PROPERTY on
 * each getInstance call, and a change rebuilds the client and rewrites URL. Background work runs
 * on one daemon thread, so tasks from getSTSToken and runInBackground execute one at a time in
 * submission order. awaitToken polls for credentials up to the wait limit and records the success
 * time through SPUtils under Constant.STS_TIME.
 */
package com.telderix.shine.utils;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.tds.FederationToken;
import com.alibaba.sdk.android.tds.TDSClient;
import com.alibaba.sdk.android.tds.config.TDSServiceType;
import com.telderix.shine.CustomApplication;
import com.telderix.shine.constant.Constant;
import com.telderix.shine.network.MyVolley;

import java.io.FileNotFoundException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 对象存储(照片、语音)的封装：一个全局的 OSSClient，bucket 名和对象的访问地址前缀。
 * <p>
 * 上传凭证是 STS 临时凭证，经 TDSClient 的 OSS 项获得(TDSClient 缓存并在过期前自动刷新)，
 * 每次上传时取当前的凭证。对象存储的地址：设置了系统属性 shine.server 时用它，否则用 DEFAULT_ENDPOINT；
 * 对象 key 的访问地址为 URL + key。
 */
public class OSSAndroid extends TDSClient {
    /** 没有设置 shine.server 时对象存储的地址 */
    private static final String DEFAULT_ENDPOINT = "http://oss.example";

    /** 等待 STS 凭证的最长时间和查询间隔(毫秒) */
    private static final long TOKEN_WAIT_MS = 15000;
    /**
     * With a 15000 ms limit and 200 ms pauses, awaitToken checks the cache about 76 times at most:
     * once up front and once after each pause.
     */
    private static final long TOKEN_POLL_MS = 200;

    /**
     * Declared before URL, so it is already set when URL's initializer runs. Changing it affects
     * only URLs built later and OSSTask instances made later.
     */
    public static String bucketName = "shine";

    /** 对象访问地址前缀(以 / 结尾)，拼上对象 key 即可下载，例如 URL + "adminId/xxx.jpg" */
    public static String URL = objectUrlPrefix(endpoint());

    private static OSSClient ossClient;
    private static String clientEndpoint;

    /**
     * Uses a single daemon thread: queued work runs in order and does not keep the process alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "oss-android");
            thread.setDaemon(true);
            return thread;
        }
    });

    private OSSAndroid() {
    }

    /**
     * 全局的 OSSClient；对象存储地址变了(shine.server 改变)时重建，并更新 URL
     */
    public static synchronized OSSClient getInstance() {
        String endpoint = endpoint();
        // Comparing against the endpoint the client was built for lets a changed server property
        // take effect on the next call.
        if (ossClient == null || !endpoint.equals(clientEndpoint)) {
            clientEndpoint = endpoint;
            URL = objectUrlPrefix(endpoint);
            ossClient = new OSSClient(endpoint, new OSSClient.CredentialProvider() {
                @Override
                public String getAccessKeyId() {
                    // Each getter asks the cache afresh and yields null, rather than throwing,
                    // while no token is available.
                    FederationToken token = currentToken();
                    return token == null ? null : token.getAccessKeyId();
                }

                @Override
                public String getAccessKeySecret() {
                    FederationToken token = currentToken();
                    return token == null ? null : token.getAccessKeySecret();
                }

                @Override
                public String getSecurityToken() {
                    FederationToken token = currentToken();
                    return token == null ? null : token.getSecurityToken();
                }
            });
        }
        return ossClient;
    }

    /**
     * 在后台取 STS 上传凭证；取到后把时间(毫秒)记在 Constant.STS_TIME 下
     */
    public static void getSTSToken() {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                awaitToken();
            }
        });
    }

    /**
     * 上传本地照片到 objectName，不等结果；失败只记日志
     */
    public static void uploadImageToOSS(String localPath, String objectName) {
        try {
            // asyncUpload throws FileNotFoundException on this thread when the path is not a file,
            // so that case is only logged and the callback never runs.
            new OSSTask(getInstance(), bucketName).asyncUpload(localPath, objectName, null, new SaveCallback() {
                @Override
                public void onSuccess(String objectKey) {
                    L.d("upload image success " + objectKey);
                }

                @Override
                public void onProgress(String objectKey, int byteCount, int totalSize) {
                }

                @Override
                public void onFailure(String objectKey, OSSException ossException) {
                    L.e("upload image failed " + objectKey + " " + ossException.getMessage());
                }
            });
        } catch (FileNotFoundException e) {
            L.e("upload image: no file " + localPath);
        }
    }

    /**
     * 当前缓存的凭证；没有或已过期时 TDSClient 开始刷新并返回 null
     */
    static FederationToken currentToken() {
        return getFederationToken(TDSServiceType.OSS);
    }

    /**
     * 等到有凭证(最多 15 秒)，取到时记下时间。在后台线程调用。
     */
    static FederationToken awaitToken() {
        long deadline = System.currentTimeMillis() + TOKEN_WAIT_MS;
        FederationToken token = currentToken();
        // The loop stops at the deadline or on interrupt; restoring the interrupt flag lets the
        // executor thread still see it.
        while (token == null && System.currentTimeMillis() < deadline) {
            try {
                Thread.sleep(TOKEN_POLL_MS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
            token = currentToken();
        }
        // The time is recorded only after a successful fetch, and only when the application
        // instance exists.
        if (token != null && CustomApplication.getInstance() != null) {
            SPUtils.put(CustomApplication.getInstance(), Constant.STS_TIME, System.currentTimeMillis());
        }
        return token;
    }

    /** 在后台执行(先等凭证再上传等) */
    static void runInBackground(Runnable task) {
        EXECUTOR.execute(task);
    }

    private static String endpoint() {
        String server = System.getProperty(MyVolley.SERVER_PROPERTY);
        if (server == null || server.trim().length() == 0) {
            return DEFAULT_ENDPOINT;
        }
        server = server.trim();
        // Trailing slashes are stripped so objectUrlPrefix adds exactly one; "h/" and "h//" both
        // give "h/oss/shine/" with the default bucket.
        while (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return server;
    }

    private static String objectUrlPrefix(String endpoint) {
        return endpoint + "/oss/" + bucketName + "/";
    }
}
