/*
 * Keeps one config per application context, read from the "mipush" preferences into a
 * NetworkConfig when that instance is built. A second constructor instead wraps an emoji typeface
 * and its metadata, leaving context and config null. PushSyncManager.isReady reads config through
 * getInstance, so only the shared instance serves there.
 */
package app.push3;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;

/**
 * The app's push configuration, read from preferences "mipush" (appId, notify_network_change).
 */
public final class EmojiConfigResult {
    private static EmojiConfigResult instance;
    public final Context context;
    public final Object config;
    // emoji font: the typeface and its metadata
    public Typeface typeface;
    public Object metadata;

    private EmojiConfigResult(Context context) {
        this.context = context;
        // The values are read once here, so later preference changes stay unseen until a new
        // instance is made for another context.
        SharedPreferences prefs = context.getSharedPreferences("mipush", Context.MODE_PRIVATE);
        NetworkConfig networkConfig = new NetworkConfig();
        networkConfig.appId = prefs.getString("appId", null);
        networkConfig.notifyNetworkChange = prefs.getBoolean("notify_network_change", true);
        this.config = networkConfig;
    }

    public static synchronized EmojiConfigResult getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // A different application context replaces the shared instance and drops its cache map.
        if (instance == null || instance.context != app) {
            instance = new EmojiConfigResult(app);
        }
        return instance;
    }

    public EmojiConfigResult(Typeface typeface, Object metadata) {
        this.context = null;
        this.config = null;
        this.typeface = typeface;
        this.metadata = metadata;
    }

    // Registered hybrid apps by package name, persisted in preferences "mipush".
    public final java.util.HashMap<String, HybridAppInfo> cache = new java.util.HashMap<>();

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("mipush", Context.MODE_PRIVATE);
    }
}
