package app.push4;

import java.util.Hashtable;

/**
 * Start times of the stats being timed, by stat key.
 */
public final class StatsStartTimes {
    public static final Hashtable startTimes = new Hashtable();
}
