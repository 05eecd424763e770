package app.push.log;

import android.util.Log;

/**
 * Logs a caught failure of the push SDK's workers.
 */
public final class ErrorLogger {
    public static void log(Throwable t) {
        Log.e("push", "", t);
    }
}
