/*
 * Stand-in for the mbase MobileConfigManager: loads the mobile config; one shared manager.
 */
package com.alibaba.sdk.android.mbase.mconfig;

import com.alibaba.sdk.android.mbase.mconfig.impl.MobileConfigManagerImpl;

public interface MobileConfigManager {

    MobileConfigManager MOBILE_CONFIG_MANAGER = new MobileConfigManagerImpl();

    /** the config, or null when it can be had neither from the server nor from the cached file */
    MobileConfig loadConfig(MobileConfigType type);
}
