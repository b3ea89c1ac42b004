/*
 * Stand-in for the UMeng push SDK's PushAgent: one agent per application that keeps its settings
 * and its message handler. There is no push server here, so custom messages come in through
 * receive(UMessage) (what the SDK's push channel would do); once the agent is enabled each one is
 * handed to the handler's dealWithCustomMessage on the main thread.
 */
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.message.entity.UMessage;

public class PushAgent {

    private static final String TAG = "PushAgent";
    private static PushAgent instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean debugMode;
    private boolean enabled;
    private UmengMessageHandler messageHandler;

    private PushAgent(Context context) {
        this.context = context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context.getApplicationContext());
        }
        return instance;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void setMessageHandler(UmengMessageHandler messageHandler) {
        this.messageHandler = messageHandler;
    }

    /** Turns push on: from now on received messages reach the handler. */
    public void enable() {
        enabled = true;
    }

    /** Called by every activity's start; the stand-in has no start statistics to send. */
    public void onAppStart() {
        if (debugMode) {
            Log.d(TAG, "onAppStart");
        }
    }

    /** A custom message arriving on the push channel. Dropped while push is not enabled. */
    public void receive(final UMessage message) {
        if (!enabled || messageHandler == null) {
            if (debugMode) {
                Log.d(TAG, "message dropped, push not enabled");
            }
            return;
        }
        final UmengMessageHandler handler = messageHandler;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.dealWithCustomMessage(context, message);
            }
        });
    }
}
