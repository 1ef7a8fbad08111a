/*
 * Keeps one process-wide instance that builds tracking and push-registration requests and hands
 * them to a BILibNetwork queue. createInstance must run first, and getInstance throws until it
 * has. Each perform method builds an endpoint from the stored app token and UID, picks the
 * production or staging request from mMode, queues it with a callback and submits it. Install
 * tracking also reads a referrer that the static parseReferrer stored in private preferences. GCM
 * registration records the server outcome through GCMRegistrar, so later calls can skip the
 * request.
 */
package com.mellanex.BILib;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;
import com.mellanex.BILib.endpoint.BILibBaseEndPoint;
import com.mellanex.BILib.endpoint.ClickTrackEndPoint;
import com.mellanex.BILib.endpoint.GCMEndPoint;
import com.mellanex.BILib.endpoint.InstallTrackEndPoint;
import com.mellanex.BILib.network.BILibNetwork;

import java.util.ArrayList;

import org.apache.http.client.methods.HttpUriRequest;

public class BIUtil {
    public static final int DEBUG_ERROR = 0;
    public static final int DEBUG_DEBUG = 1;
    public static final int MODE_STAGING = 0;
    public static final int MODE_PRODUCTION = 1;

    private static final String PREF_NAME = "advertiser";
    private static final String PREF_KEY = "referrer";

    private static final String[] EXPECTED_PARAMETERS = new String[] {
        "utm_source",
        "utm_medium",
        "utm_term",
        "utm_content",
        "utm_campaign"
    };

    private static final String TAG = "BILib::BIUtil";

    /**
     * Static, so it can be set before createInstance; in this class it is only read through
     * getDebugLevel.
     */
    private static int DEBUG_LEVEL = DEBUG_ERROR;

    private static BIUtil mInstance = null;

    private final ArrayList<BILibBaseEndPoint> mEndPointList = new ArrayList<BILibBaseEndPoint>();

    private Context mContext = null;
    private BILibNetwork mNetwork = null;
    private String mAppUID = null;
    private String mAppToken = null;
    /**
     * Any value other than MODE_PRODUCTION selects staging requests in every perform method.
     */
    private int mMode = MODE_STAGING;
    /**
     * Sent with install tracking; stays 0.0, 0.0 unless setLatLon is called before
     * performLogInstallRequest.
     */
    private double mLat = 0.0;
    private double mLon = 0.0;
    /**
     * Cached by the public performGCMRegister so the one-argument overload, used by the intent
     * service, reuses it; null until that first call.
     */
    private String mSaltKey = null;

    /**
     * Read when a response arrives, not when the request is queued, so a callback set after
     * queuing still receives it. Only click and install requests report to it.
     */
    private BILibCallback mCallback = null;


    private BIUtil(Context context, String appToken, String appUID) {
        mContext = context;
        mNetwork = new BILibNetwork(context);
        mAppToken = appToken;
        mAppUID = appUID;
    }

    /**
     * First call wins: later calls return the existing instance and ignore their arguments, e.g. a
     * second call with a new token still sends the first token.
     */
    public static BIUtil createInstance(Context context, String appToken, String appUID) {
        if (null == mInstance) {
            mInstance = new BIUtil(context, appToken, appUID);
        }

        return mInstance;
    }

    public static int getDebugLevel() {
        return DEBUG_LEVEL;
    }

    public static BIUtil getInstance() throws IllegalStateException {
        if (null == mInstance) {
            throw new IllegalStateException("You must call createInstance() first!");
        }

        return mInstance;
    }

    /**
     * Handles only the install-referrer broadcast; a null intent or any other action returns
     * without touching preferences.
     */
    public static void parseReferrer(Context context, final Intent intent) {
        if (null == intent) {
            return;
        }

        if (!intent.getAction().equals("com.android.vending.INSTALL_REFERRER")) {
            return;
        }

        // Reading a key forces the extras to unpack, so a bundle that cannot be read ends the
        // method here instead of in getStringExtra.
        try {
            Bundle extras = intent.getExtras();
            if (null != extras) {
                // touching the extras makes a malformed bundle throw here
                extras.containsKey(null);
            }
        } catch (Exception e) {
            return;
        }

        String referrer = intent.getStringExtra("referrer");

        // A null or empty referrer is skipped, leaving any earlier stored value in place.
        if (null != referrer) {
            if (referrer.length() > 0) {
                SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();

                // remember the referrer so we can pick it up next time
                editor.putString(PREF_KEY, referrer);
                // commit writes synchronously, so the value is saved before parseReferrer returns.
                editor.commit();
            }
        }
    }

    public static void setDebugLevel(int debugLevel) {
        DEBUG_LEVEL = debugLevel;
    }

    public String getAppUID() {
        return mAppUID;
    }

    BILibNetwork getNetwork() {
        return mNetwork;
    }

    public void onTerminate() {
        mNetwork.onTerminate();
    }

    /**
     * Builds a click-track request for the given click UID and sends it at once; the result
     * reaches mCallback if one is set.
     */
    public void performClickTrack(String clickUID) {
        ClickTrackEndPoint endPoint = new ClickTrackEndPoint(mContext, mAppUID, mAppToken, clickUID);

        HttpUriRequest request = null;

        // Mode 1 picks production; 0 or any other number, e.g. 7, falls through to staging.
        switch (mMode) {
        case MODE_PRODUCTION:
            request = endPoint.toProductionHttpRequest();
            break;

        case MODE_STAGING:
            request = endPoint.toStagingHttpRequest();
            break;

        default:
            request = endPoint.toStagingHttpRequest();
            break;
        }

        mNetwork.queue(request, new BILibNetwork.BILibNetworkCallback() {
            @Override
            public final void onRequestFailed(String strResponse, int code) {
                if (null != mCallback) {
                    try {
                        mCallback.onRequestFailed(strResponse, code);
                    } catch (NullPointerException e) {
                        Log.e(TAG, "Can't make callback");
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public final void onRequestSuccess(String strResponse, int code) {
                if (null != mCallback) {
                    try {
                        mCallback.onRequestSuccess(strResponse, code);
                    } catch (NullPointerException e) {
                        Log.e(TAG, "Can't make callback");
                        e.printStackTrace();
                    }
                }
            }

        });
        // Each perform method pairs queue with submit rather than leaving requests for a later
        // call.
        mNetwork.submit();
    }

    /**
     * Package-private overload for the intent service; it reuses the salt key cached by the public
     * overload, or null if that was never called.
     */
    boolean performGCMRegister(String senderID) {
        return performGCMRegister(senderID, mSaltKey);
    }

    /**
     * Returns true only when a registration ID exists and GCMRegistrar already marks it as known
     * to the server. With no ID it asks GCM to register and returns false. With an ID already
     * marked it returns true. With an ID that is unmarked it sends the ID to the BI servers and
     * returns false. The callback then sets the flag, so a later call can return true.
     */
    public boolean performGCMRegister(String senderID, String saltKey) {
        /* Cache the saltKey for later in case the GCMIntentService wants to use performRegister */
        mSaltKey = saltKey;

        /* Make sure the device supports GCM */
        GCMRegistrar.checkDevice(mContext);

        /* Make sure the manifest is set up for GCM */
        GCMRegistrar.checkManifest(mContext);

        String regID = GCMRegistrar.getRegistrationId(mContext);

        if (regID.equals("")) {
            /* There's no current registration ID */
            GCMRegistrar.register(mContext, senderID);

            // When GCM answers, the intent service's onRegistered calls back into this method to
            // send the new ID.
            return false;
        } else {
            boolean registered = GCMRegistrar.isRegisteredOnServer(mContext);

            if (registered) {
                /* We are already registered on the server */
                return true;
            } else {
                /* We have a regID but the server doesn't know it yet,
                 * so create the EndPoint and send it to the BI servers
                 */

                GCMEndPoint endPoint = new GCMEndPoint(mContext, mAppToken, regID, mAppUID, saltKey);

                HttpUriRequest request = null;

                switch (mMode) {
                case MODE_PRODUCTION:
                    request = endPoint.toProductionHttpRequest();
                    break;

                case MODE_STAGING:
                    request = endPoint.toStagingHttpRequest();
                    break;

                default:
                    request = endPoint.toStagingHttpRequest();
                    break;
                }

                // These callbacks only update GCMRegistrar's server flag; mCallback is not told
                // about GCM results.
                mNetwork.queue(request, new BILibNetwork.BILibNetworkCallback() {
                    @Override
                    public void onRequestFailed(String strResponse, int code) {
                        /* Notify the device it isn't registered on the server */
                        GCMRegistrar.setRegisteredOnServer(mContext, false);
                    }

                    @Override
                    public void onRequestSuccess(String strResponse, int code) {
                        /* Notify the device it was registered on the server */
                        GCMRegistrar.setRegisteredOnServer(mContext, true);
                    }
                });

                mNetwork.submit();
            }
        }

        // Reached only after queuing the registration request; false because the server has not
        // confirmed it yet.
        return false;
    }

    /**
     * Clears the server flag first, so a later performGCMRegister resends the ID instead of
     * returning true.
     */
    public void performGCMUnregister() {
        GCMRegistrar.setRegisteredOnServer(mContext, false);
        GCMRegistrar.unregister(mContext);
    }

    public void performLogInstallRequest() {
        SharedPreferences settings = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Defaults to an empty referrer when parseReferrer never stored one.
        String referrer = settings.getString(PREF_KEY, "");

        InstallTrackEndPoint endPoint = new InstallTrackEndPoint(mContext, mAppUID, mAppToken);
        endPoint.setReferrer(referrer);
        endPoint.setLatLon(mLat, mLon);

        HttpUriRequest request = null;

        switch (mMode) {
        case MODE_PRODUCTION:
            request = endPoint.toProductionHttpRequest();
            break;

        case MODE_STAGING:
            request = endPoint.toStagingHttpRequest();
            break;

        default:
            request = endPoint.toStagingHttpRequest();
            break;
        }

        mNetwork.queue(request, new BILibNetwork.BILibNetworkCallback() {
            @Override
            public final void onRequestFailed(String strResponse, int code) {
                if (null != mCallback) {
                    try {
                        mCallback.onRequestFailed(strResponse, code);
                    } catch (NullPointerException e) {
                        Log.e(TAG, "Can't make callback");
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public final void onRequestSuccess(String strResponse, int code) {
                if (null != mCallback) {
                    try {
                        mCallback.onRequestSuccess(strResponse, code);
                    } catch (NullPointerException e) {
                        Log.e(TAG, "Can't make callback");
                        e.printStackTrace();
                    }
                }
            }

        });
        mNetwork.submit();
    }

    public void setAppUID(String appUID) {
        mAppUID = appUID;
    }

    public void setCallback(BILibCallback callback) {
        mCallback = callback;
    }

    public void setDeveloperId(String developerId) {
        mNetwork.setDeveloperId(developerId);
    }

    public void setLatLon(double lat, double lon) {
        mLat = lat;
        mLon = lon;
    }

    /**
     * Also forwards the developer ID to the network, so every mode change replaces it.
     */
    public void setMode(int mode, String developerId) {
        mMode = mode;

        setDeveloperId(developerId);
    }

    public interface BILibCallback {
        public void onRequestFailed(String strResponse, int code);
        public void onRequestSuccess(String strResponse, int code);
    }
}
