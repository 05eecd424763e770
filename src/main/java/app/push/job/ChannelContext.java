package app.push.job;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;

/**
 * The push settings the server sends, by numeric key, kept in preferences "mipush_oc"; listeners
 * hear about changes.
 */
public final class ChannelContext {
    private static ChannelContext instance;
    private final Context context;
    public final HashSet listeners = new HashSet();
    private final SharedPreferences prefs;

    private ChannelContext(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("mipush_oc", 0);
    }

    public static synchronized ChannelContext getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            instance = new ChannelContext(app);
        }
        return instance;
    }

    public boolean getBoolean(int key, boolean def) {
        return prefs.getBoolean(String.valueOf(key), def);
    }

    public int getInt(int key, int def) {
        return prefs.getInt(String.valueOf(key), def);
    }
}
