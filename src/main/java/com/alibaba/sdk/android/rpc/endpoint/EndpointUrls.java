/*
 * Chooses the RPC gateway URL from the global environment, with a fixed URL for each of ONLINE,
 * PRE and TEST. SANDBOX and any other value throw IllegalStateException, so requests without their
 * own region URL fail in those environments.
 */
package com.alibaba.sdk.android.rpc.endpoint;

import com.alibaba.sdk.android.ams.common.global.AmsGlobalHolder;

public final class EndpointUrls {
    public static String getEndpointUrl() {
        switch (AmsGlobalHolder.getEnvironment()) {
            case ONLINE:
                return "http://gw.channel.example/g";
            case PRE:
                return "http://gw.pre.channel.example/g";
            case TEST:
                return "http://10.101.105.121:8080/g";
            case SANDBOX:
                throw new IllegalStateException("Env " + AmsGlobalHolder.getEnvironment() + " is illegal!");
            default:
                throw new IllegalStateException("Env " + AmsGlobalHolder.getEnvironment() + " is illegal!");
        }
    }
}
