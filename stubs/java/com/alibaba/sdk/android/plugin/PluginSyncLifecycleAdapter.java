/*
 * Stand-in for the Alibaba SDK's PluginSyncLifecycleAdapter: a plugin the host starts on the
 * calling thread, before init returns.
 */
package com.alibaba.sdk.android.plugin;

import com.alibaba.sdk.android.app.AppContext;

public interface PluginSyncLifecycleAdapter {

    void syncStart(AppContext appContext, PluginContext pluginContext) throws PluginLifecycleException;
}
