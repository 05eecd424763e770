/*
 * Keeps one ConfigCenter tied to the application context and builds a fresh Config from the
 * channel settings on each getConfig call. getInstance is synchronized, so concurrent callers
 * share one instance.
 */
package config;

import android.content.Context;

import app.push.job.ChannelContext;

/**
 * The push settings in effect; fileSizeLimit (setting 88, in bytes, default 1 MB) caps the log
 * files the SDK keeps.
 */
public final class ConfigCenter {
    private static ConfigCenter instance;
    private final Context context;

    public static final class Config {
        public long fileSizeLimit;
    }

    private ConfigCenter(Context context) {
        this.context = context;
    }

    public static synchronized ConfigCenter getInstance(Context context) {
        // Falls back to the given context when it has no application context.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // A call with a different context replaces the cached instance rather than reusing it.
        if (instance == null || instance.context != app) {
            instance = new ConfigCenter(app);
        }
        return instance;
    }

    public Config getConfig() {
        Config config = new Config();
        config.fileSizeLimit = ChannelContext.getInstance(context).getInt(88, 1048576);
        return config;
    }
}
