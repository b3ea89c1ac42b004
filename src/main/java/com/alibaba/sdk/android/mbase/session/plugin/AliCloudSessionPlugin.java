/*
 * Plugin lifecycle hook. On start it fills the global holder with the environment, platform and
 * Android context, initializes the session service singleton, and registers it under
 * SessionService with an "$isv_scope$" attribute; stop does nothing. The globals are set before
 * init and before the config load.
 */
package com.alibaba.sdk.android.mbase.session.plugin;

import android.util.Log;

import com.alibaba.sdk.android.ams.common.AmsPlatform;
import com.alibaba.sdk.android.ams.common.global.AmsGlobalSetter;
import com.alibaba.sdk.android.app.AppContext;
import com.alibaba.sdk.android.mbase.mconfig.MobileConfig;
import com.alibaba.sdk.android.mbase.mconfig.MobileConfigManager;
import com.alibaba.sdk.android.mbase.mconfig.MobileConfigType;
import com.alibaba.sdk.android.mbase.session.SessionService;
import com.alibaba.sdk.android.mbase.session.impl.AliCloudSessionServiceImpl;
import com.alibaba.sdk.android.plugin.PluginContext;
import com.alibaba.sdk.android.plugin.PluginLifecycleAdapter;
import com.alibaba.sdk.android.plugin.PluginLifecycleException;

import java.util.Collections;

public class AliCloudSessionPlugin implements PluginLifecycleAdapter {

    @Override
    public void start(AppContext appContext, PluginContext pluginContext) throws PluginLifecycleException {
        Log.d("aliyunSession", "starting session plugin.");

        // Stores the environment as its string form.
        AmsGlobalSetter.setEnvironment(appContext.getEnvironment().toString());
        AmsGlobalSetter.setPlatform(AmsPlatform.ALIYUN);
        AmsGlobalSetter.setAndroidAppContext(appContext.getAndroidContext());

        AliCloudSessionServiceImpl instance = AliCloudSessionServiceImpl.INSTANCE;
        // init runs before the config check, so a failed config load still leaves the singleton
        // initialized.
        instance.init();
        MobileConfig config = MobileConfigManager.MOBILE_CONFIG_MANAGER.loadConfig(MobileConfigType.all);
        // A null config aborts start with PluginLifecycleException, and the service is not
        // registered.
        if (config == null) {
            throw new PluginLifecycleException("Fail to load config, AppKey/AppSecret maybe is wrong! check your AppKey/AppSecret!!");
        }
        // Registers the single shared instance with a one-entry immutable attribute map marking it
        // as isv-scoped.
        appContext.registerService(new Class[]{SessionService.class}, instance, Collections.singletonMap("$isv_scope$", "true"));

        Log.d("aliyunSession", "start session plugin success");
    }


    /**
     * Stop releases nothing; the registered service and the globals remain as start left them.
     */
    @Override
    public void stop(AppContext appContext, PluginContext pluginContext) throws PluginLifecycleException {
    }

}
