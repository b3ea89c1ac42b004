/*
 * Stand-in for the Alibaba SDK's PluginLifecycleAdapter: a plugin the host starts off the calling
 * thread (it may do network work) and stops.
 */
package com.alibaba.sdk.android.plugin;

import com.alibaba.sdk.android.app.AppContext;

public interface PluginLifecycleAdapter {

    void start(AppContext appContext, PluginContext pluginContext) throws PluginLifecycleException;

    void stop(AppContext appContext, PluginContext pluginContext) throws PluginLifecycleException;
}
