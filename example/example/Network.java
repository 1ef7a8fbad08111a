package example;

import com.mellanex.BILib.network.BILibNetwork;

import java.lang.reflect.Field;

/** Waits for BILibNetwork's worker thread, which the library starts on submit(), to drain its queue. */
public final class Network {
    private Network() {
    }

    public static void await() throws Exception {
        Field field = BILibNetwork.class.getDeclaredField("mThread");
        field.setAccessible(true);
        // get(null) works only because mThread is static; it is null before any submit(), and
        // join(30000) returns silently on timeout.
        Thread worker = (Thread) field.get(null);
        if (worker != null) {
            worker.join(30000);
        }
    }
}
