/*
 * Checks BILibNetwork directly: a queued RRLEndPoint request goes out on submit with the developer
 * header and device ANDROID_ID, every queued request arrives even in numbers past the per-route
 * limit, only a 200 answer counts as success, and a request with no network reaches no server and
 * fails with status 1000.
 */
package com.mellanex.BILib.network;

import static org.junit.Assert.assertEquals;

import android.provider.Settings;

import com.mellanex.BILib.endpoint.RRLEndPoint;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.junit.Test;

import support.DeviceTest;
import tracker.TrackerServer;

public class BILibNetworkTest extends DeviceTest {
    /**
     * Callback outcomes in the order they are reported, compared as one string.
     */
    private final List<String> answers = new ArrayList<String>();

    private final BILibNetwork.BILibNetworkCallback callback = new BILibNetwork.BILibNetworkCallback() {
        @Override
        public void onRequestSuccess(String uri, int statusCode) {
            answers.add("success " + statusCode);
        }

        @Override
        public void onRequestFailed(String uri, int statusCode) {
            answers.add("failed " + statusCode);
        }
    };

    @Test
    public void rrlRequestIsSentAfterSubmit() throws Exception {
        // Sets the ANDROID_ID the request is expected to carry.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        BILibNetwork network = new BILibNetwork(activity);
        network.setDeveloperId("dev-6");
        network.queue(new RRLEndPoint(activity, "uid-6", "token-6").toStagingHttpRequest(), callback);
        network.submit();

        TrackerServer.Request request = sent().get(0);
        assertEquals("staging.tracking.example", request.host);
        assertEquals("dev-6", request.developer);
        assertEquals("install", request.params.get("type"));
        assertEquals("uid-6", request.params.get("app_uid"));
        assertEquals("a1b2c3d4", request.params.get("android_id"));
        assertEquals("[success 200]", answers.toString());
    }

    @Test
    public void moreRequestsThanThePerRouteLimitAreAllSent() throws Exception {
        BILibNetwork network = new BILibNetwork(activity);
        for (int i = 0; i < 31; i++) {
            // All 31 queued requests must arrive, so queueing past the limit named in the test's
            // name must not drop any.
            network.queue(new RRLEndPoint(activity, "uid-6", "token-6").toStagingHttpRequest());
        }
        network.submit();

        assertEquals(31, sent().size());
    }

    @Test
    public void onlyOkIsSuccessAndNoNetworkGives1000() throws Exception {
        BILibNetwork network = new BILibNetwork(activity);
        // The tracker answers 404 on any path but /v1/track, which must be reported as a failure
        // with that code.
        network.queue(new HttpGet("https://tracker.example/v1/unknown"), callback);
        network.submit();
        // Waits for the first worker and consumes its request, so the count below covers only the
        // offline one.
        sent();
        setOnline(false);
        network.queue(new HttpGet("https://tracker.example/v1/track"), callback);
        network.submit();

        assertEquals(0, sent().size());
        // The offline request reaches no server and is reported with status 1000.
        assertEquals("[failed 404, failed 1000]", answers.toString());
    }
}
