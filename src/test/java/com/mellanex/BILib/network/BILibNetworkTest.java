package com.mellanex.BILib.network;

import static org.junit.Assert.assertEquals;

import com.mellanex.BILib.endpoint.RRLEndPoint;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.junit.Test;

import support.DeviceTest;
import tracker.TrackerServer;

public class BILibNetworkTest extends DeviceTest {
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
        BILibNetwork network = new BILibNetwork(activity);
        network.setDeveloperId("dev-6");
        network.queue(new RRLEndPoint(activity, "uid-6", "token-6").toStagingHttpRequest(), callback);
        network.submit();

        TrackerServer.Request request = sent().get(0);
        assertEquals("staging.tracking.example", request.host);
        assertEquals("dev-6", request.developer);
        assertEquals("install", request.params.get("type"));
        assertEquals("uid-6", request.params.get("app_uid"));
        assertEquals("[success 200]", answers.toString());
    }

    @Test
    public void onlyOkIsSuccessAndNoNetworkGives1000() throws Exception {
        BILibNetwork network = new BILibNetwork(activity);
        network.queue(new HttpGet("http://tracker.example/v1/unknown"), callback);
        network.submit();
        sent();
        setOnline(false);
        network.queue(new HttpGet("http://tracker.example/v1/track"), callback);
        network.submit();

        assertEquals(0, sent().size());
        assertEquals("[failed 404, failed 1000]", answers.toString());
    }
}
