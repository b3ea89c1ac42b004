/*
 * Stand-in for the Alibaba SDK's AppContext: what the host offers its plugins: the environment,
 * the Android context, and a registry where they put the services AlibabaSDK.getService hands out.
 */
package com.alibaba.sdk.android.app;

import android.content.Context;

import com.alibaba.sdk.android.Environment;

import java.util.Map;

public interface AppContext {

    Environment getEnvironment();

    Context getAndroidContext();

    /** registers service under each of types; attributes describe it (e.g. "$isv_scope$") */
    void registerService(Class<?>[] types, Object service, Map<String, String> attributes);
}
