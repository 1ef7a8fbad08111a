/*
 * Stand-in for GCMRegistrar of the GCM client library, which no registry serves: only the members
 * that BIUtil calls. It asks the device's GCM service (package com.google.android.gsf) by intent
 * and keeps the registration ID and the registered-on-server flag in the app's preferences.
 */
package com.google.android.gcm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

public final class GCMRegistrar {
    static final String GSF_PACKAGE = "com.google.android.gsf";
    static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    private static final String PREFS = "com.google.android.gcm";
    private static final String KEY_REG_ID = "regId";
    private static final String KEY_ON_SERVER = "onServer";

    private GCMRegistrar() {
    }

    /** Throws UnsupportedOperationException when the device has no GCM service. */
    public static void checkDevice(Context context) {
        try {
            context.getPackageManager().getPackageInfo(GSF_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new UnsupportedOperationException("Device does not have package " + GSF_PACKAGE);
        }
    }

    /** Throws IllegalStateException when the manifest does not declare the app's C2D_MESSAGE permission. */
    public static void checkManifest(Context context) {
        String permission = context.getPackageName() + ".permission.C2D_MESSAGE";
        try {
            PermissionInfo[] declared = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).permissions;
            for (int i = 0; declared != null && i < declared.length; i++) {
                if (permission.equals(declared[i].name)) {
                    return;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // falls through to the failure below
        }
        throw new IllegalStateException("Application does not define permission " + permission);
    }

    /** The stored registration ID, or "" when there is none. */
    public static String getRegistrationId(Context context) {
        // The library also gives "" when the app version changed since registration; this stub
        // does not check that.
        return prefs(context).getString(KEY_REG_ID, "");
    }

    static void setRegistrationId(Context context, String regId) {
        prefs(context).edit().putString(KEY_REG_ID, regId).commit();
    }

    /** Asks the GCM service for a registration ID; it answers the app's GCMBaseIntentService. */
    public static void register(Context context, String senderId) {
        context.startService(request(context, "com.google.android.c2dm.intent.REGISTER").putExtra("sender", senderId));
    }

    public static void unregister(Context context) {
        context.startService(request(context, "com.google.android.c2dm.intent.UNREGISTER"));
    }

    public static boolean isRegisteredOnServer(Context context) {
        // Only the stored flag here; the library also treats the flag as expired after its
        // on-server lifespan.
        return prefs(context).getBoolean(KEY_ON_SERVER, false);
    }

    public static void setRegisteredOnServer(Context context, boolean flag) {
        prefs(context).edit().putBoolean(KEY_ON_SERVER, flag).commit();
    }

    /** The "app" extra tells the GCM service which application asks. */
    private static Intent request(Context context, String action) {
        return new Intent(action).setPackage(GSF_PACKAGE)
                .putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), 0));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
