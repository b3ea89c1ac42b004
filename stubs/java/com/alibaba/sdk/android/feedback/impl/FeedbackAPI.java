/*
 * Stand-in for the Alibaba feedback SDK's FeedbackAPI: the app only starts it (anonymous feedback
 * with its app key), which starts the Alibaba SDK host and its plugins.
 */
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;

import com.alibaba.sdk.android.AlibabaSDK;

public final class FeedbackAPI {

    private FeedbackAPI() {
    }

    public static void initAnnoy(Application application, String appKey) {
        AlibabaSDK.asyncInit(application, appKey);
    }
}
