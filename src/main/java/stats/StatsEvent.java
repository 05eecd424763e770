package stats;

/**
 * One traffic/perf event: group, event id, report code, source, count and size.
 */
public final class StatsEvent {
    public int group, subGroup, reportType;
    public String eventId, source, version;
    public long count, size;
}
