/*
 * Gets the OSS federation token through TDSClient, which fetches it in the background from a test
 * Backend. It matches the token to the row the backend issued and checks that later calls return
 * the cached instance. It then moves the token's local expiry to the refresh threshold and
 * advances the main looper's clock so the scheduled refresh runs. A new token must arrive before
 * the old one expires, with exactly two tokens issued.
 */
package com.alibaba.sdk.android.tds;

import android.app.Application;
import android.os.Looper;

import com.alibaba.sdk.android.TestSdk;
import com.alibaba.sdk.android.tds.config.TDSServiceType;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import stub.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TDSClientTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        TestSdk.freshProcess();
        backend = Backend.start(0);
        System.setProperty("shine.server", backend.url());
        TestSdk.start(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
        System.clearProperty("shine.server");
        // Clearing state here as well removes the cached token and resource timers, so later
        // classes start clean.
        TestSdk.freshProcess();
    }

    @Test
    public void fetchesCachesAndRefreshesOssTokenBeforeExpiry() throws Exception {
        final FederationToken token = awaitToken(null);
        // The issued row is found by its security token, so the other fields can be compared with
        // it.
        JsonObject issued = backend.store().first("stsTokens",
                row -> token.getSecurityToken().equals(row.get("securityToken").getAsString()));
        assertNotNull(issued);
        assertEquals(issued.get("accessKeyId").getAsString(), token.getAccessKeyId());
        assertEquals(issued.get("accessKeySecret").getAsString(), token.getAccessKeySecret());
        assertEquals(issued.get("expiration").getAsLong(), token.getExpiration());
        // A second request returns the cached object, not a new fetch.
        assertSame(token, TDSClient.getFederationToken(TDSServiceType.OSS));

        // an hour on, when its timer fires, the token has 300 s left on the device clock
        token.setLocalExpiration(System.currentTimeMillis() / 1000 + TDSClient.expireBeforeExpiration);
        // idleFor advances the paused main looper's clock by the remaining seconds less the
        // refresh margin, running every task due in that span, the refresh among them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(token.getRemainingTimeSec() - TDSClient.expireBeforeExpiration));
        // Passing the old token makes awaitToken wait for a different instance.
        FederationToken refreshed = awaitToken(token);
        assertNotEquals(token.getSecurityToken(), refreshed.getSecurityToken());
        // The refresh must complete on the real clock before the old token's local expiry.
        assertTrue("refreshed before expiry", System.currentTimeMillis() / 1000 < token.getLocalExpiration());
        // Two rows: the first fetch and the refresh.
        assertEquals(2, backend.store().table("stsTokens").size());
    }

    /** the cached token once it is not old; TDSClient fetches in the background and answers null meanwhile */
    private static FederationToken awaitToken(FederationToken old) throws InterruptedException {
        FederationToken token = TDSClient.getFederationToken(TDSServiceType.OSS);
        // Up to 200 rounds of 50 ms; it keeps waiting while the answer is null (fetch pending) or
        // is the same object as old (refresh pending), compared by identity.
        for (int i = 0; i < 200 && (token == null || token == old); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            token = TDSClient.getFederationToken(TDSServiceType.OSS);
        }
        assertNotNull(token);
        return token;
    }
}
