package app.push4;

/**
 * The process-wide stats manager.
 */
public final class StatsHolder {
    public static StatsManager manager = new StatsManager();
}
