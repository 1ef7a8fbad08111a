/*
 * Checks GCM registration through BIUtil: the GCM service is asked with the sender, the
 * registration ID it answers goes out in a POST with a salted SHA-256 hash but never the salt, and
 * the ID is marked as on the server. A second register sends nothing; unregister clears the mark;
 * a failed POST leaves it unmarked and the next register sends the stored ID again.
 */
package com.mellanex.BILib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.google.android.gcm.GCMRegistrar;

import example.GcmService;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import support.DeviceTest;
import tracker.TrackerServer;

public class GCMRegisterTest extends DeviceTest {
    private BIUtil util;

    /**
     * Installs the GCM package so GCMRegistrar.checkDevice passes in every test, then creates the
     * BIUtil instance the tests use.
     */
    @Before
    public void installGcmService() {
        PackageInfo gcm = new PackageInfo();
        gcm.packageName = "com.google.android.gsf";
        shadowOf(activity.getPackageManager()).installPackage(gcm);
        util = BIUtil.createInstance(activity, "token-4", "uid-4");
    }

    private void answerRegistered(String regId) throws Exception {
        GcmService.answer("sender-4", new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", regId));
    }

    @Test
    public void registrationIdReachesServerAndIsMarked() throws Exception {
        // Returns false while not yet registered on the server, and asks the GCM service for an ID
        // with the sender.
        assertFalse(util.performGCMRegister("sender-4", "salt-4"));
        assertEquals("sender-4", shadowOf(activity).getNextStartedService().getStringExtra("sender"));
        answerRegistered("reg-4");

        List<TrackerServer.Request> sent = sent();
        TrackerServer.Request post = sent.get(0);
        assertEquals("POST", post.method);
        assertEquals("reg-4", post.params.get("reg_id"));
        // Hex SHA-256 of salt then ID, here of "salt-4reg-4", the same way GCMEndPoint builds
        // reg_hash.
        StringBuilder hash = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest("salt-4reg-4".getBytes(StandardCharsets.UTF_8))) {
            hash.append(String.format("%02x", b));
        }
        assertEquals(hash.toString(), post.params.get("reg_hash"));
        assertFalse(post.params.containsValue("salt-4"));
        assertTrue(GCMRegistrar.isRegisteredOnServer(activity));

        // Already marked on the server, so true and no request.
        assertTrue(util.performGCMRegister("sender-4", "salt-4"));
        assertEquals(0, sent().size());

        util.performGCMUnregister();
        assertFalse(GCMRegistrar.isRegisteredOnServer(activity));
    }

    @Test
    public void failedPostLeavesItUnmarkedAndIsSentAgain() throws Exception {
        util.performGCMRegister("sender-4", "salt-4");
        // Going offline before the answer makes the POST fail, so the ID is stored but not marked.
        setOnline(false);
        answerRegistered("reg-4");
        sent();
        assertFalse(GCMRegistrar.isRegisteredOnServer(activity));

        setOnline(true);
        // No new GCM answer is given: the stored "reg-4" is sent again on this call, which still
        // returns false.
        assertFalse(util.performGCMRegister("sender-4", "salt-4"));
        assertEquals("reg-4", sent().get(0).params.get("reg_id"));
        assertTrue(GCMRegistrar.isRegisteredOnServer(activity));
    }
}
