/*
 * Process-wide holder of the private preferences file that stores cloud config versions.
 * getInstance is synchronized and keys on the application context when there is one. It builds a
 * new store only when none exists or a different context arrives, so callers share one preferences
 * handle.
 */
package app.push.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stored cloud config versions, in preferences "push_config_versions".
 */
public final class ConfigStore {
    private static ConfigStore instance;
    public final Context context;
    public final SharedPreferences prefs;

    private ConfigStore(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("push_config_versions", Context.MODE_PRIVATE);
    }

    public static synchronized ConfigStore getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            instance = new ConfigStore(app);
        }
        return instance;
    }
}
