/*
 * Checks BIWorker from the game's side: a logged action reaches the staging host as a click track
 * carrying the app UID and token, with the token also in the developer header; after one success
 * later logs are dropped until a failed send lets logging go again.
 */
package com.galmevel.android;

import static org.junit.Assert.assertEquals;

import com.mellanex.BILib.BIUtil;

import java.util.List;

import org.junit.Test;

import support.DeviceTest;
import tracker.TrackerServer;

public class BIWorkerTest extends DeviceTest {

    @Test
    public void doLogSendsClickTrackToStagingWithDeveloperHeader() throws Exception {
        BIWorker worker = new BIWorker(activity);
        // The third argument true selects the staging host asserted below.
        worker.startup("uid-1", "token-1", true);
        worker.doLog("level_start");

        List<TrackerServer.Request> sent = sent();
        assertEquals(1, sent.size());
        TrackerServer.Request request = sent.get(0);
        assertEquals("staging.tracker.example", request.host);
        assertEquals("token-1", request.developer);
        assertEquals("level_start", request.params.get("user_action"));
        assertEquals("uid-1", request.params.get("app_uid"));
        assertEquals("token-1", request.params.get("app_token"));
    }

    @Test
    public void successStopsLoggingAndFailureLetsItGoAgain() throws Exception {
        BIWorker worker = new BIWorker(activity);
        worker.startup("uid-1", "token-1", true);
        worker.doLog("first");
        // Consumes the first request so the next assertion counts only what "dropped" would have
        // sent.
        sent();
        worker.doLog("dropped");
        assertEquals(0, sent().size());

        // A click track sent offline fails, which the test expects to let the next doLog through
        // once back online.
        setOnline(false);
        BIUtil.getInstance().performClickTrack("offline");
        sent();
        setOnline(true);
        worker.doLog("again");

        List<TrackerServer.Request> sent = sent();
        assertEquals(1, sent.size());
        assertEquals("again", sent.get(0).params.get("user_action"));
    }
}
