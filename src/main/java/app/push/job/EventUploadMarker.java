package app.push.job;

import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes message ids: a random prefix per process and a running number.
 */
public final class EventUploadMarker {
    private static final String PREFIX = Integer.toString(new Random().nextInt(0x1000000) | 0x1000000, 36);
    private static final AtomicInteger counter = new AtomicInteger();

    public static String newId() {
        return PREFIX + "-" + counter.incrementAndGet();
    }
}
