package app.push.job;

import android.text.TextUtils;

import app.push4.TinyDataItem;
import logging.PushLog;

public final class ClientUtils {
    public static String getSdkVersion() {
        return "4_9_1";
    }

    /** True for an item that cannot be reported: null, or without category or name. */
    public static boolean shouldSkip(TinyDataItem item, boolean quiet) {
        boolean skip = item == null || TextUtils.isEmpty(item.category) || TextUtils.isEmpty(item.name);
        if (skip && !quiet) {
            PushLog.warn("TinyData item invalid, skipped: " + item);
        }
        return skip;
    }

    // Report a traced packet's timing.
    public static void report(String category, String event, PacketTrace trace) {
        PushLog.info(category + "/" + event + " received at " + trace.receivedTime);
    }
}
