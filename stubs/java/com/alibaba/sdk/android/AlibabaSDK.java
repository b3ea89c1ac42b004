/*
 * Stand-in for the Alibaba SDK host (AlibabaSDK): starts the SDK's plugins and hands out the
 * services they register. asyncInit starts the RPC plugin on the calling thread (a sync plugin; its
 * client then keeps resource metadata: ResourceMeta.enableMagicRPC) and the session plugin on a
 * background thread (it loads the mobile config from the network). Each init is a new start with a
 * fresh registry; getService answers from the latest one, null until the plugin has registered.
 */
package com.alibaba.sdk.android;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.ams.common.securitybox.SecurityBoxServiceFactory;
import com.alibaba.sdk.android.app.AppContext;
import com.alibaba.sdk.android.mbase.session.plugin.AliCloudSessionPlugin;
import com.alibaba.sdk.android.plugin.PluginContext;
import com.alibaba.sdk.android.plugin.PluginLifecycleAdapter;
import com.alibaba.sdk.android.plugin.PluginSyncLifecycleAdapter;
import com.alibaba.sdk.android.rpc.ResourceMeta;
import com.alibaba.sdk.android.rpc.plugin.AliCloudRpcPlugin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AlibabaSDK {

    private static final String TAG = "AlibabaSDK";

    private static volatile Host current;

    private AlibabaSDK() {
    }

    /** the service registered under type by a started plugin, or null */
    public static <T> T getService(Class<T> type) {
        Host host = current;
        return host == null ? null : type.cast(host.services.get(type));
    }

    public static synchronized void asyncInit(Context context, String appKey) {
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        SecurityBoxServiceFactory.init(appContext, appKey);
        final Host host = new Host(appContext, Environment.ONLINE);
        current = host;

        PluginSyncLifecycleAdapter rpcPlugin = new AliCloudRpcPlugin();
        try {
            rpcPlugin.syncStart(host, new PluginContext("rpc"));
            ResourceMeta.getInstance().enableMagicRPC(appContext);
        } catch (Exception e) {
            Log.e(TAG, "rpc plugin failed to start", e);
        }

        final PluginLifecycleAdapter sessionPlugin = new AliCloudSessionPlugin();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    sessionPlugin.start(host, new PluginContext("session"));
                } catch (Exception e) {
                    Log.e(TAG, "session plugin failed to start", e);
                }
            }
        }, "alibaba-sdk-init");
        thread.setDaemon(true);
        thread.start();
    }

    private static final class Host implements AppContext {
        final Context context;
        final Environment environment;
        final Map<Class<?>, Object> services = new ConcurrentHashMap<Class<?>, Object>();

        Host(Context context, Environment environment) {
            this.context = context;
            this.environment = environment;
        }

        @Override
        public Environment getEnvironment() {
            return environment;
        }

        @Override
        public Context getAndroidContext() {
            return context;
        }

        @Override
        public void registerService(Class<?>[] types, Object service, Map<String, String> attributes) {
            for (Class<?> type : types) {
                if (!type.isInstance(service)) {
                    throw new IllegalArgumentException(service + " is not a " + type.getName());
                }
                services.put(type, service);
            }
            Log.d(TAG, "service registered: " + service.getClass().getSimpleName() + " " + attributes);
        }
    }
}
