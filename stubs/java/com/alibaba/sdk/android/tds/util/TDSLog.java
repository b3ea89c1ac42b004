/*
 * Stand-in for the TDS TDSLog: TDSClient's log lines, tag "TDS".
 */
package com.alibaba.sdk.android.tds.util;

import android.util.Log;

public final class TDSLog {

    private TDSLog() {
    }

    public static void logV(String message) {
        Log.v("TDS", message);
    }

    public static void logW(String message) {
        Log.w("TDS", message);
    }
}
