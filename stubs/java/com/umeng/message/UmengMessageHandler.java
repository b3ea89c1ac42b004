/*
 * Stand-in for the UMeng push SDK's UmengMessageHandler: what PushAgent hands each received
 * custom message to. The app overrides dealWithCustomMessage.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

    /** Custom messages are ignored unless a subclass handles them. */
    public void dealWithCustomMessage(Context context, UMessage msg) {
    }
}
