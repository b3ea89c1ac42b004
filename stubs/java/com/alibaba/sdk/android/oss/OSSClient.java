/*
 * Stand-in for the Alibaba OSS SDK's client: puts and gets whole objects of a bucket. The object
 * store can't be had here, so it talks HTTP to the backend stand-in's object store
 * (PUT/GET <endpoint>/oss/<bucket>/<key>). Uploads carry the STS credentials: the security token
 * in "x-oss-security-token" and "Authorization: OSS <accessKeyId>:<signature>", the signature being
 * Base64(HMAC-SHA1(accessKeySecret, "PUT\n/<bucket>/<key>")). Requests run off the main thread;
 * callbacks are posted to the main looper.
 */
package com.alibaba.sdk.android.oss;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.alibaba.sdk.android.oss.callback.GetBytesCallback;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class OSSClient {

    /** The current STS credentials; asked again for every upload, so a refreshed token is used. */
    public interface CredentialProvider {
        String getAccessKeyId();

        String getAccessKeySecret();

        String getSecurityToken();
    }

    private static final int CHUNK = 8192;

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "oss-client");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final String endpoint;
    private final CredentialProvider credentialProvider;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** endpoint: scheme and host of the object store, e.g. "http://127.0.0.1:8080". */
    public OSSClient(String endpoint, CredentialProvider credentialProvider) {
        this.endpoint = endpoint.endsWith("/") ? endpoint.substring(0, endpoint.length() - 1) : endpoint;
        this.credentialProvider = credentialProvider;
    }

    public void putObject(final String bucketName, final String objectKey, final byte[] data, final SaveCallback callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = open(bucketName, objectKey);
                    conn.setRequestMethod("PUT");
                    conn.setDoOutput(true);
                    conn.setFixedLengthStreamingMode(data.length);
                    conn.setRequestProperty("Content-Type", "application/octet-stream");
                    String token = credentialProvider.getSecurityToken();
                    if (token != null) {
                        conn.setRequestProperty("x-oss-security-token", token);
                    }
                    String keyId = credentialProvider.getAccessKeyId();
                    String secret = credentialProvider.getAccessKeySecret();
                    if (keyId != null && secret != null) {
                        // The signed string holds only the verb and the resource. Real OSS signs
                        // the verb, Content-MD5, Content-Type, Date, the sorted x-oss- headers
                        // (the security token among them) and the resource, and it needs a Date
                        // header, which this stub never sends.
                        conn.setRequestProperty("Authorization", "OSS " + keyId + ":"
                                + sign(secret, "PUT\n/" + bucketName + "/" + objectKey));
                    }
                    OutputStream out = conn.getOutputStream();
                    try {
                        for (int sent = 0; sent < data.length; ) {
                            int n = Math.min(CHUNK, data.length - sent);
                            out.write(data, sent, n);
                            sent += n;
                            final int done = sent;
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onProgress(objectKey, done, data.length);
                                }
                            });
                        }
                    } finally {
                        out.close();
                    }
                    int code = conn.getResponseCode();
                    if (code / 100 != 2) {
                        failed(conn, code, objectKey, callback, null);
                        return;
                    }
                    conn.disconnect();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(objectKey);
                        }
                    });
                } catch (IOException e) {
                    postFailure(objectKey, callback, null, new OSSException("upload failed: " + e));
                }
            }
        });
    }

    public void getObject(final String bucketName, final String objectKey, final GetBytesCallback callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Downloads carry no security token and no Authorization header, so this stub
                    // reads only objects its store serves unsigned. The real OSS service refuses
                    // an unsigned read of a private object.
                    HttpURLConnection conn = open(bucketName, objectKey);
                    int code = conn.getResponseCode();
                    if (code / 100 != 2) {
                        failed(conn, code, objectKey, null, callback);
                        return;
                    }
                    final int total = conn.getContentLength();
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    InputStream in = conn.getInputStream();
                    try {
                        byte[] buffer = new byte[CHUNK];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            bytes.write(buffer, 0, n);
                            final int done = bytes.size();
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onProgress(objectKey, done, total);
                                }
                            });
                        }
                    } finally {
                        in.close();
                        conn.disconnect();
                    }
                    final byte[] data = bytes.toByteArray();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(objectKey, data);
                        }
                    });
                } catch (IOException e) {
                    postFailure(objectKey, null, callback, new OSSException("download failed: " + e));
                }
            }
        });
    }

    private HttpURLConnection open(String bucketName, String objectKey) throws IOException {
        StringBuilder path = new StringBuilder("/oss/").append(encode(bucketName));
        for (String segment : objectKey.split("/", -1)) {
            path.append('/').append(encode(segment));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(endpoint + path).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        return conn;
    }

    private static String encode(String segment) throws UnsupportedEncodingException {
        return URLEncoder.encode(segment, "UTF-8").replace("+", "%20");
    }

    private static String sign(String secret, String text) throws IOException {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes("UTF-8"), "HmacSHA1"));
            return Base64.encodeToString(mac.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException("cannot sign: " + e);
        }
    }

    /** Reads the store's refusal (its message is the body) and reports it. */
    private void failed(HttpURLConnection conn, int code, String objectKey, SaveCallback save, GetBytesCallback get) {
        String message = "HTTP " + code;
        try {
            InputStream err = conn.getErrorStream();
            if (err != null) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                for (int n; (n = err.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                err.close();
                if (body.size() > 0) {
                    message += ": " + body.toString("UTF-8");
                }
            }
        } catch (IOException ignored) {
            // the status code alone says enough
        } finally {
            conn.disconnect();
        }
        postFailure(objectKey, save, get, new OSSException(message));
    }

    private void postFailure(final String objectKey, final SaveCallback save, final GetBytesCallback get, final OSSException e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (save != null) {
                    save.onFailure(objectKey, e);
                } else {
                    get.onFailure(objectKey, e);
                }
            }
        });
    }
}
