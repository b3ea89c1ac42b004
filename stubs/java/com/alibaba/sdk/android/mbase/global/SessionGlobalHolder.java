/*
 * Stand-in for the mbase SessionGlobalHolder: where the session module fetches sids.
 */
package com.alibaba.sdk.android.mbase.global;

import com.alibaba.sdk.android.ams.common.global.AmsGlobalHolder;

public final class SessionGlobalHolder {

    private SessionGlobalHolder() {
    }

    public static String getSidFetchUrl() {
        return AmsGlobalHolder.getSidUrl();
    }
}
