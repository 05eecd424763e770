/*
 * Sends each message to logcat at the level its method names, always under the same tag.
 */
package logging;

import android.util.Log;

/**
 * The push SDK's static log: every level goes to logcat under one tag.
 */
public final class PushLog {
    private static final String TAG = "push";

    public static void verbose(String msg) {
        Log.v(TAG, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void error(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }

    /**
     * An empty message is passed, so only the throwable and its stack trace show.
     */
    public static void error(Throwable t) {
        Log.e(TAG, "", t);
    }
}
