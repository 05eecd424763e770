// Stand-in for the Alibaba ACCS SDK's ALog: a static tagged logger.
package com.taobao.accs.utl;

import android.util.Log;

public final class ALog {
    public static void i(String tag, String msg, Object... kv) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t, Object... kv) {
        Log.e(tag, msg, t);
    }
}
