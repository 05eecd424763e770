package stats;

import android.content.Context;

/**
 * Stats upload settings: on/off, on mobile networks too, upload interval and size limit.
 */
public final class StatsConfig {
    public final String packageName;
    public final boolean enabled, mobileEnabled;
    public final int interval, limit;

    StatsConfig(Context context, StatsConfigBuilder b) {
        packageName = context.getPackageName();
        enabled = b.enabled == 1;
        mobileEnabled = b.mobileEnabled == 1;
        interval = b.interval;
        limit = b.limit;
    }

    public static StatsConfigBuilder builder() {
        return new StatsConfigBuilder();
    }
}
