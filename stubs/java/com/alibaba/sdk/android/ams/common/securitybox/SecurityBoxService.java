/*
 * Stand-in for the AMS SecurityBoxService: the app key the SDK was started with, and small values
 * (the sid, the device id) kept for the app across runs.
 */
package com.alibaba.sdk.android.ams.common.securitybox;

public interface SecurityBoxService {

    String getAppKey();

    /** the value kept under key, or null */
    String readKey(String key);

    void writeKey(String key, String value);

    void storeMpsDeviceId(String deviceId);
}
