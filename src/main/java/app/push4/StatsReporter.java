package app.push4;

/**
 * Process-wide traffic stats state: the last seen active network type (-1 unknown).
 */
public final class StatsReporter {
    public static volatile int networkType = -1;
    public static ReporterState state = null;
}
