/*
 * Keeps the app's single Volley queue in a static field. getRequestQueue returns that queue after
 * init and throws before it. The queue's HurlStack passes every URL through ServerUrlRewriter
 * before connecting.
 */
package com.telderix.shine.network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

/**
 * 全局唯一的 Volley 请求队列。CustomApplication.onCreate 里调用 init，之后各页面通过
 * getRequestQueue 加入和取消请求。
 * <p>
 * 队列走 HurlStack，并带一个 UrlRewriter：设置了 Java 系统属性 {@value #SERVER_PROPERTY}
 * (例如 http://127.0.0.1:8080) 时，每个请求地址的协议和主机(含端口)换成它，路径和查询参数不变；
 * 没有设置时地址原样发出。属性在每次请求时读取。
 */
public class MyVolley {
    /** 指向测试服务器的系统属性名 */
    public static final String SERVER_PROPERTY = "shine.server";

    private static RequestQueue mRequestQueue;

    private MyVolley() {
    }

    public static void init(Context context) {
        // The application context keeps the queue from holding on to an Activity.
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext(), new HurlStack(new ServerUrlRewriter()));
    }

    public static RequestQueue getRequestQueue() {
        if (mRequestQueue != null) {
            return mRequestQueue;
        } else {
            throw new IllegalStateException("RequestQueue not initialized, call MyVolley.init first");
        }
    }

    /**
     * "https://api.shop.example/login?a=1" 在 shine.server=http://127.0.0.1:8080 时变成
     * "http://127.0.0.1:8080/login?a=1"。
     */
    static class ServerUrlRewriter implements HurlStack.UrlRewriter {
        @Override
        public String rewriteUrl(String originalUrl) {
            String server = System.getProperty(SERVER_PROPERTY);
            if (server == null || server.trim().length() == 0 || originalUrl == null) {
                return originalUrl;
            }
            server = server.trim();
            // Trailing slashes are stripped so that joining with rest, which always starts with
            // '/', never yields "//".
            while (server.endsWith("/")) {
                server = server.substring(0, server.length() - 1);
            }
            int schemeEnd = originalUrl.indexOf("://");
            // Without "://" the whole string is treated as host onward.
            int hostStart = schemeEnd < 0 ? 0 : schemeEnd + 3;
            int pathStart = originalUrl.length();
            for (int i = hostStart; i < originalUrl.length(); i++) {
                char c = originalUrl.charAt(i);
                // The first '/', '?' or '#' after the host ends the host. If none occurs,
                // pathStart stays at the end and rest is empty.
                if (c == '/' || c == '?' || c == '#') {
                    pathStart = i;
                    break;
                }
            }
            String rest = originalUrl.substring(pathStart);
            // A host-only URL gives an empty rest, and a query-only one starts with '?'. Both get
            // a leading '/', so host:port?a=1 becomes server + "/?a=1".
            if (!rest.startsWith("/")) {
                rest = "/" + rest;
            }
            return server + rest;
        }
    }
}
