package log;

import android.util.Log;

public final class Logger2 {
    public static void warn(String msg) {
        Log.w("MiPush", msg);
    }
}
