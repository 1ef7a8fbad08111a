package support;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mellanex.BILib.BIUtil;
import com.unity3d.player.UnityPlayerActivity;

import example.Network;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tracker.TrackerServer;

/**
 * A Robolectric device with Unity's activity, READ_PHONE_STATE granted and the tracker stand-in
 * running. BIUtil's instance outlives a test in the shared sandbox, so each test starts without it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class DeviceTest {
    protected UnityPlayerActivity activity;
    private TrackerServer tracker;
    private int seen;
    private NetworkInfo network;

    @Before
    public void startDevice() throws Exception {
        // Lets the previous test's worker finish, so its requests do not fall into this test's
        // window.
        Network.await();
        Field instance = BIUtil.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        // Clears BIUtil's static instance, so getInstance() throws until createInstance() runs.
        instance.set(null, null);
        tracker = TrackerServer.start();
        // The server is shared by the whole JVM, so earlier tests' requests are skipped.
        seen = tracker.requests().size();
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /** Waits for the network worker, then gives the requests the tracker got since the last call. */
    protected List<TrackerServer.Request> sent() throws Exception {
        Network.await();
        List<TrackerServer.Request> requests = tracker.requests();
        // A view of the copy that requests() returned, so later arrivals do not change it.
        List<TrackerServer.Request> news = requests.subList(seen, requests.size());
        seen = requests.size();
        return news;
    }

    protected void setOnline(boolean online) {
        ConnectivityManager manager = activity.getSystemService(ConnectivityManager.class);
        if (network == null) {
            // Keeps the original network once, so setOnline(true) restores it after
            // setOnline(false) set null.
            network = manager.getActiveNetworkInfo();
        }
        shadowOf(manager).setActiveNetworkInfo(online ? network : null);
    }
}
