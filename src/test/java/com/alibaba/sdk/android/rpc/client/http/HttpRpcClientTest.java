/*
 * Calls a resource through the registered RPC client, both synchronously and with a callback,
 * against a test Backend. The callback is delivered on the main looper, so the test pumps that
 * looper while it waits. The test then forgets the SDK's in-memory state and replaces the backend
 * with a new one, which does not know the old sid. It checks that the call still succeeds with a
 * new sid and that only one sid is fetched from the new server.
 */
package com.alibaba.sdk.android.rpc.client.http;

import android.app.Application;
import android.os.Looper;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.TestSdk;
import com.alibaba.sdk.android.mbase.msid.SidManager;
import com.alibaba.sdk.android.rpc.RPCServiceClient;
import com.alibaba.sdk.android.rpc.ServiceInvokeException;
import com.alibaba.sdk.android.rpc.ServiceRequest;
import com.alibaba.sdk.android.rpc.ServiceRequestCallback;
import com.alibaba.sdk.android.rpc.ServiceResponse;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stub.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpRpcClientTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        TestSdk.freshProcess();
        backend = Backend.start(0);
        System.setProperty("shine.server", backend.url());
        // The property is set before the SDK starts, so it starts pointed at this backend.
        TestSdk.start(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // The test replaces the backend partway through; this stops whichever one is current.
        backend.stop();
        System.clearProperty("shine.server");
    }

    @Test
    public void callsSyncAndWithCallbackAndRenewsAnInvalidSidOnce() throws Exception {
        RPCServiceClient client = AlibabaSDK.getService(RPCServiceClient.class);
        // The service lookup must return the HttpRpcClient singleton, not a new client.
        assertSame(HttpRpcClient.INSTANCE, client);

        ServiceResponse response = client.call(tokenRequest());
        assertTrue(succeeded(response));
        // The response carries the metadata of resource 101, the one matched by domain, name and
        // version.
        assertEquals(101, response.getResourceMeta().getResourceId());

        // One-element arrays let the anonymous callback hand results back, since captured locals
        // must be effectively final.
        final ServiceResponse[] answer = new ServiceResponse[1];
        final boolean[] onMainThread = new boolean[1];
        client.call(tokenRequest(), new ServiceRequestCallback() {
            @Override
            public void onSuccess(ServiceResponse r) {
                answer[0] = r;
                // Records whether the callback ran on the main thread.
                onMainThread[0] = Looper.myLooper() == Looper.getMainLooper();
            }

            @Override
            public void onFailed(ServiceInvokeException e) {
                fail("call failed: " + e);
            }

            @Override
            public void networkException() {
                fail("network");
            }
        });
        // Up to 200 rounds of 50 ms, about 10 s; idle runs whatever the client has posted to the
        // main looper, which is where the callback runs.
        for (int i = 0; i < 200 && answer[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(succeeded(answer[0]));
        assertTrue(onMainThread[0]);

        // app and server restart: the sid kept from the last run is unknown to the server, so the
        // call gets 401, renews the sid once and succeeds
        String oldSid = SidManager.getSid();
        TestSdk.freshProcess();
        backend.stop();
        backend = Backend.start(0);
        // The new backend has a new address, so the property is updated.
        System.setProperty("shine.server", backend.url());
        assertTrue(succeeded(client.call(tokenRequest())));
        assertNotEquals(oldSid, SidManager.getSid());
        // One row on the new server means the sid was renewed once, not on every try.
        assertEquals(1, backend.store().table("mobileSids").size());
    }

    /**
     * Same domain, name and version as resource 101, with serviceType OSS.
     */
    private static ServiceRequest tokenRequest() {
        return new ServiceRequest().setDomain("aliyun").setResource("tdsFederationToken1").setVersion("1.0.0")
                .addParameters("serviceType", "OSS");
    }

    private static boolean succeeded(ServiceResponse response) throws Exception {
        assertNotNull(response);
        // The body is decoded as UTF-8 JSON and its success flag is returned; a body without that
        // key throws JSONException.
        return new JSONObject(new String(response.getBytes(), "UTF-8")).getBoolean("success");
    }
}
