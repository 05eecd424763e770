package app.push3;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Sync status ("syncing" / "synced") of the push switch (1 on, 2 off) and the assemble-push
 * channels (3-6), kept in preferences "mipush_extra"; as a platform channel holder, its
 * listener gets the channel's calls.
 */
public final class ChannelHolder {
    private static ChannelHolder instance;
    private final Context context;
    private final SharedPreferences prefs;
    public Object listener;
    // camera: the pigeon channel suffix of one camera instance and its messenger
    public Object instanceId;
    public Object messenger;

    public ChannelHolder(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("mipush_extra", Context.MODE_PRIVATE);
    }

    public static synchronized ChannelHolder getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            instance = new ChannelHolder(app);
        }
        return instance;
    }

    public String getSyncStatus(int channel) {
        return prefs.getString("sync_status_" + channel, "");
    }

    public void setSyncStatus(int channel, String status) {
        prefs.edit().putString("sync_status_" + channel, status).commit();
    }

    public ChannelHolder(Context context, int kind) {
        this(context);
    }
}
