/*
 * Stand-in for the AMS AmsLogger: a named logger writing to Android's log.
 */
package com.alibaba.sdk.android.ams.common.logger;

import android.util.Log;

/**
 * Sends each message to android.util.Log under the tag given to getLogger.
 */
public final class AmsLogger {
    private final String tag;

    private AmsLogger(String tag) {
        this.tag = tag;
    }

    public static AmsLogger getLogger(String tag) {
        return new AmsLogger(tag);
    }

    public void d(String message) {
        Log.d(tag, message);
    }

    public void w(String message) {
        Log.w(tag, message);
    }

    public void e(String message) {
        Log.e(tag, message);
    }

    public void e(String message, Throwable t) {
        Log.e(tag, message, t);
    }
}
