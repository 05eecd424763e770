package app.notification;

import android.util.Log;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Log of the notification code, and the source of fresh PendingIntent request codes.
 */
public final class NotificationLog {
    public static final NotificationLog log = new NotificationLog();
    private static final AtomicInteger requestCode = new AtomicInteger();

    public void d(String msg) {
        Log.d("push", msg);
    }

    public void e(String msg, Throwable t) {
        Log.e("push", msg, t);
    }

    public static int nextRequestCode() {
        return requestCode.incrementAndGet();
    }
}
