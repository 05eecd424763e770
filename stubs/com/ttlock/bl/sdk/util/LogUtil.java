// Stand-in for the TTLock SDK's LogUtil: writes to the Android log.
package com.ttlock.bl.sdk.util;

import android.util.Log;

public final class LogUtil {
    public static void d(String msg) {
        Log.d("TTLock", msg);
    }

    public static void w(String msg) {
        Log.w("TTLock", msg);
    }
}
