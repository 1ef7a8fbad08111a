/*
 * Checks BIUtil's install and click tracking: the referrer kept from the install broadcast and the
 * set coordinates ride on the install request; production mode sends to the production host with
 * the developer ID; getInstance without createInstance throws.
 */
package com.mellanex.BILib;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import java.util.List;

import org.junit.Test;

import support.DeviceTest;
import tracker.TrackerServer;

public class BIUtilTest extends DeviceTest {

    private static Intent referrer(String action, String referrer) {
        return new Intent(action).putExtra("referrer", referrer);
    }

    @Test
    public void installRequestCarriesReferrerAndCoordinates() throws Exception {
        // parseReferrer is static and runs before createInstance, so the referrer must be kept
        // apart from any instance.
        BIUtil.parseReferrer(activity, referrer("com.android.vending.INSTALL_REFERRER", "utm_source=ad"));
        BIUtil util = BIUtil.createInstance(activity, "token-3", "uid-3");
        util.setLatLon(32.5, 34.75);
        util.performLogInstallRequest();

        TrackerServer.Request request = sent().get(0);
        assertEquals("install", request.params.get("type"));
        // The tracker URL-decodes once, so this value means the referrer arrives still encoded
        // once more.
        assertEquals("utm_source%3Dad", request.params.get("source"));
        assertEquals("32.5", request.params.get("lat"));
        assertEquals("34.75", request.params.get("lon"));
    }

    @Test
    public void parseReferrerIgnoresOtherActionsAndEmptyReferrers() throws Exception {
        // Only the first call is taken: the second has another action and the third an empty
        // referrer, so "kept" must survive both.
        BIUtil.parseReferrer(activity, referrer("com.android.vending.INSTALL_REFERRER", "kept"));
        BIUtil.parseReferrer(activity, referrer("other.ACTION", "other"));
        BIUtil.parseReferrer(activity, referrer("com.android.vending.INSTALL_REFERRER", ""));
        BIUtil.createInstance(activity, "token-3", "uid-3").performLogInstallRequest();

        assertEquals("kept", sent().get(0).params.get("source"));
    }

    @Test
    public void productionModeSendsToProductionHost() throws Exception {
        BIUtil util = BIUtil.createInstance(activity, "token-5", "uid-5");
        util.setMode(BIUtil.MODE_PRODUCTION, "dev-5");
        util.performClickTrack("click");

        List<TrackerServer.Request> sent = sent();
        assertEquals("tracker.example", sent.get(0).host);
        assertEquals("dev-5", sent.get(0).developer);
    }

    /**
     * DeviceTest clears the instance before each test, so this call finds none.
     */
    @Test(expected = IllegalStateException.class)
    public void getInstanceBeforeCreateInstanceThrows() {
        BIUtil.getInstance();
    }
}
