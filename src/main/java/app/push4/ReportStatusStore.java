/*
 * Holds one store per application context and writes long values into the multi-process
 * client-report preferences.
 */
package app.push4;

import android.content.Context;

/**
 * The client-report status preferences, "sp_client_report_status" (multi-process).
 */
public final class ReportStatusStore {
    private static ReportStatusStore instance;
    public final Context context;

    private ReportStatusStore(Context context) {
        this.context = context;
    }

    public static synchronized ReportStatusStore getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // The cached store is rebuilt whenever a different application context is passed in.
        if (instance == null || instance.context != app) {
            instance = new ReportStatusStore(app);
        }
        return instance;
    }

    public synchronized void putLong(String key, long value) {
        // commit writes synchronously before returning.
        context.getSharedPreferences("sp_client_report_status", Context.MODE_MULTI_PROCESS).edit().putLong(key, value).commit();
    }
}
