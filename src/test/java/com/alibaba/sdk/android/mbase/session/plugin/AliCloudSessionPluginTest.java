/*
 * Starts the SDK against a test Backend and loads the full mobile config from it. It checks that
 * exactly one sid was fetched, reused and stored in the security box. The backend is then stopped
 * and the config loaded again, and it must match, so the second load is served from the local
 * cache.
 */
package com.alibaba.sdk.android.mbase.session.plugin;

import android.app.Application;

import com.alibaba.sdk.android.TestSdk;
import com.alibaba.sdk.android.ams.common.securitybox.SecurityBoxServiceFactory;
import com.alibaba.sdk.android.mbase.mconfig.MobileConfig;
import com.alibaba.sdk.android.mbase.mconfig.MobileConfigType;
import com.alibaba.sdk.android.mbase.mconfig.impl.MobileConfigManagerImpl;
import com.alibaba.sdk.android.mbase.msid.SidManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stub.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AliCloudSessionPluginTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        // Clears SDK statics left by earlier classes in the same process before anything starts.
        TestSdk.freshProcess();
        backend = Backend.start(0);
        // Points the SDK at this backend; it must be set before TestSdk.start.
        System.setProperty("shine.server", backend.url());
    }

    @After
    public void tearDown() {
        // The test stops the backend itself and sets the field to null.
        if (backend != null) {
            backend.stop();
        }
        // Cleared so later classes do not use the stopped server's address.
        System.clearProperty("shine.server");
    }

    @Test
    public void loadsConfigFromServerThenFromCacheFileAndReusesSid() throws Exception {
        TestSdk.start(RuntimeEnvironment.getApplication());

        MobileConfig remote = new MobileConfigManagerImpl().loadConfig(MobileConfigType.all);
        // The values come from the backend's data: appId 23015, a 32-character deviceId and a
        // public key that parses.
        assertEquals(23015, remote.appId);
        assertEquals(32, remote.deviceId.length());
        assertNotNull(remote.getPublicKeyObj());

        String sid = SidManager.getSid();
        assertNotNull(sid);
        assertEquals(sid, SidManager.getSid());
        assertEquals(sid, SecurityBoxServiceFactory.getSecurityBoxService().readKey("mps_sid"));
        // One row in mobileSids proves the second getSid did not fetch again.
        assertEquals("one sid fetched", 1, backend.store().table("mobileSids").size());

        backend.stop();
        backend = null;
        // With the server gone, equal JSON can only come from the cached copy.
        MobileConfig cached = new MobileConfigManagerImpl().loadConfig(MobileConfigType.all);
        assertEquals(remote.toJson(), cached.toJson());
    }
}
