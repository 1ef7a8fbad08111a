/*
 * Stand-in for GCMBaseIntentService of the GCM client library, which no registry serves: only the
 * members that BILibIntentService uses. It takes the GCM service's registration answers, keeps the
 * registration ID through GCMRegistrar and calls onRegistered or onUnregistered.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

    protected GCMBaseIntentService(String senderId) {
        super("GCMIntentService-" + senderId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || !GCMRegistrar.ACTION_REGISTRATION.equals(intent.getAction())) {
            return;
        }
        // An answer with only an "error" extra is ignored here; the library's service calls
        // onError.
        String regId = intent.getStringExtra("registration_id");
        if (regId != null) {
            GCMRegistrar.setRegistrationId(this, regId);
            onRegistered(this, regId);
        } else if (intent.getStringExtra("unregistered") != null) {
            String oldId = GCMRegistrar.getRegistrationId(this);
            GCMRegistrar.setRegistrationId(this, "");
            onUnregistered(this, oldId);
        }
    }

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);
}
