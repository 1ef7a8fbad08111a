package example;

import android.content.Context;
import android.content.Intent;

import com.mellanex.BILib.BILibIntentService;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.android.controller.ServiceController;

/** The app's GCM service (the app's part): BILibIntentService built with the sender ID. */
public class GcmService extends BILibIntentService {
    /**
     * One count: the first onRegistered or onUnregistered call releases answer(), and later calls
     * change nothing.
     */
    private final CountDownLatch answered = new CountDownLatch(1);

    public GcmService(String senderId) {
        super(senderId);
    }

    /** Hands the GCM service's answer to a new GcmService, as the device would, and waits until it is handled. */
    public static void answer(String senderId, Intent answer) throws InterruptedException {
        GcmService service = ServiceController.of(new GcmService(senderId), answer).create().startCommand(0, 1).get();
        // await gives up after 10 seconds without an error, so an answer that reaches neither
        // callback only costs the wait.
        service.answered.await(10, TimeUnit.SECONDS);
    }

    @Override
    protected void onRegistered(Context context, String registrationId) {
        super.onRegistered(context, registrationId);
        answered.countDown();
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
        super.onUnregistered(context, registrationId);
        answered.countDown();
    }
}
