/*
 * GCM intent service base that, once registration succeeds, hands its sender ID back to the BIUtil
 * singleton so the new ID gets sent to the BI servers; unregistration only logs.
 */
package com.mellanex.BILib;

import android.content.Context;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

public abstract class BILibIntentService extends GCMBaseIntentService {
    private String mSenderId = null;
    public BILibIntentService(String senderId) {
        super(senderId);
        mSenderId = senderId;
    }

    @Override
    protected void onRegistered(Context context, String registrationId) {
        Log.v(this.getClass().getSimpleName(), "onRegistered called: "+registrationId);
        // Needs createInstance to have run first, or getInstance throws.
        BIUtil.getInstance().performGCMRegister(mSenderId);
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
        Log.v(this.getClass().getSimpleName(), "onUnregistered called: "+registrationId);

    }
}
