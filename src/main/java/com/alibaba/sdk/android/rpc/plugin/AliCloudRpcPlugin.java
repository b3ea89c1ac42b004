/*
 * Starts the RPC plugin: it sets the global Ams environment from the app context and the platform
 * to ALIYUN, then registers the shared HttpRpcClient instance with the app context as the
 * RPCServiceClient.
 */
package com.alibaba.sdk.android.rpc.plugin;

import android.util.Log;

import com.alibaba.sdk.android.ams.common.AmsPlatform;
import com.alibaba.sdk.android.ams.common.global.AmsGlobalSetter;
import com.alibaba.sdk.android.app.AppContext;
import com.alibaba.sdk.android.plugin.PluginContext;
import com.alibaba.sdk.android.plugin.PluginLifecycleException;
import com.alibaba.sdk.android.plugin.PluginSyncLifecycleAdapter;
import com.alibaba.sdk.android.rpc.RPCServiceClient;
import com.alibaba.sdk.android.rpc.client.http.HttpRpcClient;

import java.util.Collections;

/**
 * RPC模块插件
 */
public class AliCloudRpcPlugin implements PluginSyncLifecycleAdapter{

    private static final String TAG = "AliCloudRpcPlugin";
    @Override
    public void syncStart(AppContext appContext, PluginContext pluginContext) throws PluginLifecycleException {
        Log.d(TAG, "starting rpc plugin.");

        //阿里云Amas初始化
        AmsGlobalSetter.setEnvironment(appContext.getEnvironment().toString());
        AmsGlobalSetter.setPlatform(AmsPlatform.ALIYUN);

        HttpRpcClient httpRpcClient=HttpRpcClient.INSTANCE;

        // The same HttpRpcClient.INSTANCE object is registered on every start, along with the
        // property "$isv_scope$" set to "true".
        appContext.registerService(new Class[]{RPCServiceClient.class}, httpRpcClient, Collections.singletonMap("$isv_scope$", "true"));
        Log.d(TAG, "start rpc plugin success");
    }
}
