/*
 * Fields start at -1; build passes them to StatsConfig, where only 1 turns a flag on.
 */
package stats;

import android.content.Context;

public final class StatsConfigBuilder {
    public int enabled = -1, mobileEnabled = -1, interval = -1, limit = -1;

    public StatsConfig build(Context context) {
        return new StatsConfig(context, this);
    }
}
