/*
 * Stand-in for the mbase AliCloudSessionServiceImpl: the one session service. init() checks that
 * the SDK-wide settings the session needs (Android context, platform) are in place.
 */
package com.alibaba.sdk.android.mbase.session.impl;

import com.alibaba.sdk.android.ams.common.global.AmsGlobalHolder;
import com.alibaba.sdk.android.mbase.session.SessionService;

public final class AliCloudSessionServiceImpl implements SessionService {

    public static final AliCloudSessionServiceImpl INSTANCE = new AliCloudSessionServiceImpl();

    private AliCloudSessionServiceImpl() {
    }

    public void init() {
        if (AmsGlobalHolder.getAndroidAppContext() == null || AmsGlobalHolder.getPlatform() == null) {
            throw new IllegalStateException("session: Android context or platform not set");
        }
    }
}
