/*
 * Stand-in for the DPA DpaReschedulableTimer: runs one task after a delay on the main looper; a new
 * schedule replaces the pending one.
 */
package com.alibaba.sdk.android.dpa.util;

import android.os.Handler;
import android.os.Looper;

public class DpaReschedulableTimer {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pending;

    public synchronized void schedule(Runnable task, long delayMillis) {
        if (pending != null) {
            handler.removeCallbacks(pending);
        }
        pending = task;
        handler.postDelayed(task, delayMillis);
    }
}
