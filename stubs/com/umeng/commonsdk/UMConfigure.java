// Stand-in for Umeng's UMConfigure (analytics set-up); it keeps the settings made.
package com.umeng.commonsdk;

import android.content.Context;

public final class UMConfigure {
    public static String channel;
    public static boolean logEnabled;

    public static void preInit(Context context, String appKey, String channel) {
        UMConfigure.channel = channel;
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }
}
