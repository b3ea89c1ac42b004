/*
 * Stand-in for the AMS AmsGlobalSetter: the plugins set the SDK-wide environment, platform and
 * Android context here when they start; AmsGlobalHolder reads them.
 */
package com.alibaba.sdk.android.ams.common.global;

import android.content.Context;

import com.alibaba.sdk.android.Environment;
import com.alibaba.sdk.android.ams.common.AmsPlatform;

public final class AmsGlobalSetter {

    private AmsGlobalSetter() {
    }

    /** environment: the name of an Environment constant, e.g. "ONLINE" */
    public static void setEnvironment(String environment) {
        AmsGlobalHolder.environment = Environment.valueOf(environment);
    }

    public static void setPlatform(AmsPlatform platform) {
        AmsGlobalHolder.platform = platform;
    }

    public static void setAndroidAppContext(Context context) {
        AmsGlobalHolder.androidAppContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
