/*
 * Stand-in for the Alibaba SDK's PluginContext: what the host hands a plugin about itself when it
 * starts it (its name). The plugins here read nothing from it.
 */
package com.alibaba.sdk.android.plugin;

public class PluginContext {
    private final String pluginName;

    public PluginContext(String pluginName) {
        this.pluginName = pluginName;
    }

    @Override
    public String toString() {
        return pluginName;
    }
}
