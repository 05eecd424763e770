package app.logging;

import android.util.Log;

/**
 * Log of the push tasks.
 */
public final class Logger2 {
    public static void debug(String msg) {
        Log.d("MiPush", msg);
    }

    public static void info(String msg) {
        Log.i("MiPush", msg);
    }

    public static void warn(String msg) {
        Log.w("MiPush", msg);
    }

    public static void error(Throwable t) {
        Log.e("MiPush", "", t);
    }
}
