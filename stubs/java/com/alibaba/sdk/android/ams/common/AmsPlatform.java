/*
 * Stand-in for the AMS AmsPlatform: the cloud platform the SDK runs for, with the code the servers
 * know it by (the RPC gateway is told "platformId" 2).
 */
package com.alibaba.sdk.android.ams.common;

public enum AmsPlatform {
    ALIYUN(2);

    private final int platformCode;

    AmsPlatform(int platformCode) {
        this.platformCode = platformCode;
    }

    public int getPlatformCode() {
        return platformCode;
    }
}
