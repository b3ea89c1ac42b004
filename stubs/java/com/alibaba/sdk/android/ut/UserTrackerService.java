/*
 * Stand-in for the Alibaba user-tracking service: records a custom usage hit. No plugin here
 * registers one, so AlibabaSDK.getService gives null for it.
 */
package com.alibaba.sdk.android.ut;

import java.util.Map;

public interface UserTrackerService {

    void sendCustomHit(String name, int eventId, String version, long time, String extra, Map<String, String> properties);
}
