/*
 * Stand-in for the AMS AmsGlobalHolder: the SDK-wide environment, platform and Android context, and
 * the addresses of the SDK's servers. The servers are found through the Java system property
 * "shine.server" (the setting the app's network layer uses, e.g. http://127.0.0.1:8080) when it is
 * set; unset, the SDK's own host is used, and the RPC gateway is left to EndpointUrls.
 */
package com.alibaba.sdk.android.ams.common.global;

import android.content.Context;

import com.alibaba.sdk.android.Environment;
import com.alibaba.sdk.android.ams.common.AmsPlatform;

public final class AmsGlobalHolder {

    /** the setting that points the SDK's servers elsewhere */
    public static final String SERVER_PROPERTY = "shine.server";

    private static final String DEFAULT_SERVER = "http://mps.channel.example";

    static volatile Environment environment = Environment.ONLINE;
    static volatile AmsPlatform platform = AmsPlatform.ALIYUN;
    static volatile Context androidAppContext;

    private AmsGlobalHolder() {
    }

    public static Environment getEnvironment() {
        return environment;
    }

    public static AmsPlatform getPlatform() {
        return platform;
    }

    public static Context getAndroidAppContext() {
        return androidAppContext;
    }

    /** the mobile config service */
    public static String getConfigUrl() {
        return serverUrl(DEFAULT_SERVER) + "/mconfig";
    }

    /** the sid service */
    public static String getSidUrl() {
        return serverUrl(DEFAULT_SERVER) + "/msid";
    }

    /** the RPC gateway from the setting, or null when it is unset (EndpointUrls then decides) */
    public static String getGatewayUrl() {
        String server = serverUrl(null);
        return server == null ? null : server + "/g";
    }

    private static String serverUrl(String fallback) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.trim().length() == 0) {
            return fallback;
        }
        server = server.trim();
        while (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return server;
    }
}
