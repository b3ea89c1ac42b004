/*
 * Stand-in for the AMS SecurityBoxServiceFactory: hands out the security box. Here the box keeps its
 * values in the app's SharedPreferences ("ams_security_box"); the SDK host opens it with the app key
 * when it starts.
 */
package com.alibaba.sdk.android.ams.common.securitybox;

import android.content.Context;
import android.content.SharedPreferences;

public final class SecurityBoxServiceFactory {

    private static volatile SecurityBoxService service;

    private SecurityBoxServiceFactory() {
    }

    /** called by the SDK host when it starts */
    public static void init(Context context, String appKey) {
        service = new PreferencesBox(context.getSharedPreferences("ams_security_box", Context.MODE_PRIVATE), appKey);
    }

    public static SecurityBoxService getSecurityBoxService() {
        if (service == null) {
            throw new IllegalStateException("security box not opened: the SDK is not started");
        }
        return service;
    }

    private static final class PreferencesBox implements SecurityBoxService {
        private final SharedPreferences prefs;
        private final String appKey;

        PreferencesBox(SharedPreferences prefs, String appKey) {
            this.prefs = prefs;
            this.appKey = appKey;
        }

        @Override
        public String getAppKey() {
            return appKey;
        }

        @Override
        public String readKey(String key) {
            return prefs.getString(key, null);
        }

        @Override
        public void writeKey(String key, String value) {
            prefs.edit().putString(key, value).commit();
        }

        @Override
        public void storeMpsDeviceId(String deviceId) {
            writeKey("mps_device_id", deviceId);
        }
    }
}
