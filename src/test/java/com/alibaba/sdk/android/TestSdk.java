package com.alibaba.sdk.android;

import android.app.Application;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.alibaba.sdk.android.mbase.msid.SidManager;
import com.alibaba.sdk.android.mbase.session.SessionService;
import com.alibaba.sdk.android.tds.TDSClient;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import static org.junit.Assert.assertNotNull;

/**
 * Test support. The SDK keeps its sid and tokens in statics for the life of the process, and
 * Robolectric runs all test classes in one process; so each test starts from a fresh process
 * state, then starts the SDK as the app does.
 */
public final class TestSdk {

    private TestSdk() {
    }

    /** forgets the sid and the tokens, as a new process would */
    public static void freshProcess() throws Exception {
        set(SidManager.class, "cachedSid", null);
        set(SidManager.class, "lastSidTime", 0L);
        ((Map<?, ?>) get(TDSClient.class, "TDSCache")).clear();
        for (Object meta : ((Map<?, ?>) get(TDSClient.class, "TDSResource")).values()) {
            Field requiredTime = meta.getClass().getDeclaredField("requiredTime");
            requiredTime.setAccessible(true);
            ((AtomicLong) requiredTime.get(meta)).set(0);
        }
    }

    /** CustomApplication's start of the SDK; waits until the session plugin has started */
    public static void start(Application app) throws InterruptedException {
        FeedbackAPI.initAnnoy(app, "YOUR_FEEDBACK_APP_KEY");
        for (int i = 0; i < 200 && AlibabaSDK.getService(SessionService.class) == null; i++) {
            Thread.sleep(50);
        }
        assertNotNull("session plugin started", AlibabaSDK.getService(SessionService.class));
    }

    private static Object get(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
