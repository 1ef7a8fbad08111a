/*
 * Runs the game's Java side on a Robolectric device from command-line arguments and prints what
 * each stage produces, in a fixed order: BI log messages, a local notification alarm, the install
 * request, GCM register and unregister, then production-mode and RRLEndPoint requests. The stages
 * share one activity, one tracker and the BIUtil instance, so later stages see the state of
 * earlier ones. After each stage that sends, printRequests joins the network worker and prints
 * only the tracker requests not printed before.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.galmevel.android.BIWorker;
import com.galmevel.globaloutbreak.NotificationAlarm;
import com.google.android.gcm.GCMRegistrar;
import com.mellanex.BILib.BIUtil;
import com.mellanex.BILib.endpoint.RRLEndPoint;
import com.mellanex.BILib.network.BILibNetwork;
import com.unity3d.player.UnityPlayerActivity;

import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import tracker.TrackerServer;

/**
 * The start: runs the game's Java side under Robolectric, which plays the device, with Unity's
 * and the app's parts played here.
 * Arguments: appID token sandbox type ticker title text seconds referrer lat lon sender salt message...
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        // The run happens in Robolectric's own class loader, so the arguments go by property.
        System.setProperty("start.args", String.join("\n", args));
        // JUnitCore runs the single test method run(); a thrown exception anywhere there becomes a
        // failure whose trace is printed below.
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Exit code 0 only when run() finished without failure, otherwise 1, so a caller can check
        // the outcome.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Started in run() and shared for the whole JVM, since TrackerServer.start returns the same
     * server on every call.
     */
    private TrackerServer tracker;
    /**
     * How many tracker requests printRequests has already printed; it starts at 0.
     */
    private int seen;

    @Test
    public void run() throws Exception {
        // Splits on the same newline that main joined with, so an argument that itself holds a
        // newline would split into several.
        String[] a = System.getProperty("start.args").split("\n");
        // Index 13 is the first message, so all 14 slots up to it must exist; with fewer the run
        // prints usage and returns without doing anything.
        if (a.length < 14) {
            System.out.println("arguments: appID token sandbox type ticker title text seconds referrer lat lon sender salt message...");
            return;
        }
        tracker = TrackerServer.start();
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);

        System.out.println("== BI logging from Unity");
        BIWorker worker = new BIWorker(activity);
        worker.startup(a[0], a[1], Boolean.parseBoolean(a[2]));
        // Every argument from index 13 on is logged in turn; printRequests returning false means
        // the tracker got nothing new for that message.
        for (int i = 13; i < a.length; i++) {
            worker.doLog(a[i]);
            if (!printRequests()) {
                System.out.println("not sent (an earlier log succeeded): " + a[i]);
            }
        }
        worker.shutdown();

        System.out.println("== local notifications");
        // The type serves as the notification ID both when posting and when looking the
        // notification up below.
        int type = Integer.parseInt(a[3]);
        NotificationAlarm.postNotification(activity, type, a[4], a[5], a[6], Integer.parseInt(a[7]));
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        System.out.println("alarm set for " + new Date(alarm.triggerAtTime)
                + (alarm.type == AlarmManager.RTC_WAKEUP ? " (RTC_WAKEUP)" : ""));
        // Sending the alarm's PendingIntent plays the alarm going off, and idling the main looper
        // delivers it so that the notification gets posted.
        alarm.operation.send();
        shadowOf(activity.getMainLooper()).idle();
        Notification shown = shadowOf(activity.getSystemService(NotificationManager.class)).getNotification(type);
        System.out.println("notification " + type + ": ticker=" + shown.tickerText
                + " title=" + shown.extras.getCharSequence(Notification.EXTRA_TITLE)
                + " text=" + shown.extras.getCharSequence(Notification.EXTRA_TEXT)
                + " icon=" + activity.getResources().getResourceName(shown.icon)
                + " tap opens " + shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        // Posting the same type again is expected to replace the alarm rather than add one, so the
        // count printed should be 1.
        NotificationAlarm.postNotification(activity, type, a[4], a[5], a[6], Integer.parseInt(a[7]));
        System.out.println("type " + type + " posted again: " + alarms.getScheduledAlarms().size() + " alarm pending");
        NotificationAlarm.cancelNotification(activity, type);
        System.out.println("cancelled: " + alarms.getScheduledAlarms().size() + " alarms left");

        System.out.println("== install tracking");
        // Only this action with a non-empty referrer is taken; BIUtilTest shows that other actions
        // and empty referrers are ignored.
        BIUtil.parseReferrer(activity, new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", a[8]));
        BIUtil.getInstance().setLatLon(Double.parseDouble(a[9]), Double.parseDouble(a[10]));
        BIUtil.getInstance().performLogInstallRequest();
        printRequests();

        System.out.println("== push registration");
        // Installing the GCM package makes GCMRegistrar.checkDevice find it; without it the check
        // throws UnsupportedOperationException.
        PackageInfo gcm = new PackageInfo();
        gcm.packageName = "com.google.android.gsf";
        shadowOf(activity.getPackageManager()).installPackage(gcm);
        // Prints false the first time, as nothing is registered on the server yet; the call asks
        // the GCM service by starting a REGISTER intent with the sender.
        System.out.println("performGCMRegister: " + BIUtil.getInstance().performGCMRegister(a[11], a[12]));
        Intent asked = shadowOf(activity).getNextStartedService();
        System.out.println("GCM service asked: " + asked.getAction() + " sender=" + asked.getStringExtra("sender"));
        // Hands the registration answer to a new GcmService and waits up to 10 seconds for
        // onRegistered; a random UUID serves as the registration ID.
        GcmService.answer(a[11], new Intent("com.google.android.c2dm.intent.REGISTRATION")
                .putExtra("registration_id", UUID.randomUUID().toString()));
        printRequests();
        System.out.println("registered on server: " + GCMRegistrar.isRegisteredOnServer(activity));
        // Now registered on the server, so this returns true and sends no request.
        System.out.println("performGCMRegister again: " + BIUtil.getInstance().performGCMRegister(a[11], a[12]));
        BIUtil.getInstance().performGCMUnregister();
        System.out.println("performGCMUnregister: registered on server: " + GCMRegistrar.isRegisteredOnServer(activity)
                + ", GCM service asked: " + shadowOf(activity).getNextStartedService().getAction());
        // Any non-null "unregistered" extra makes the base service clear the stored ID to ""
        // before calling onUnregistered.
        GcmService.answer(a[11], new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("unregistered", "com.belbero.globaloutbreak"));
        System.out.println("unregistered: registration ID now '" + GCMRegistrar.getRegistrationId(activity) + "'");

        System.out.println("== production mode and RRLEndPoint");
        // In production mode a[1] goes out as the developer ID; BIUtilTest expects the production
        // host and that ID in the X-R2-Developer header.
        BIUtil.getInstance().setMode(BIUtil.MODE_PRODUCTION, a[1]);
        BIUtil.getInstance().performClickTrack(a[13]);
        printRequests();
        // A separate BILibNetwork sends the staging RRLEndPoint request; the callback reports 200
        // on success or the failure status.
        BILibNetwork network = new BILibNetwork(activity);
        network.queue(new RRLEndPoint(activity, a[0], a[1]).toStagingHttpRequest(), new BILibNetwork.BILibNetworkCallback() {
            @Override
            public void onRequestSuccess(String uri, int statusCode) {
                System.out.println("RRLEndPoint answered " + statusCode);
            }

            @Override
            public void onRequestFailed(String uri, int statusCode) {
                System.out.println("RRLEndPoint failed with " + statusCode);
            }
        });
        // submit starts the worker thread that printRequests joins before reading the tracker.
        network.submit();
        printRequests();
    }

    /** Waits for the network worker, then prints the requests the tracker got since the last call. */
    private boolean printRequests() throws Exception {
        // Joins the network worker first, so requests still in flight are counted in this call and
        // not in a later one.
        Network.await();
        List<TrackerServer.Request> requests = tracker.requests();
        // Prints only the tail since the last call; for example with 5 requests and seen at 3,
        // requests 4 and 5 are printed and seen becomes 5.
        for (TrackerServer.Request request : requests.subList(seen, requests.size())) {
            System.out.println("tracker got: " + request);
        }
        boolean any = requests.size() > seen;
        seen = requests.size();
        return any;
    }
}
