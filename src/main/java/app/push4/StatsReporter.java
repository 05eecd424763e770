package app.push4;

/**
 * Process-wide traffic stats state: the last seen active network type (-1 unknown).
 */
public final class StatsReporter {
    public static volatile int networkType = -1;
    public static ReporterState state = null;

    // Traffic records waiting for TrafficWriteTask, and the database they go to.
    public static final Object lock = new Object();
    public static final java.util.List<TrafficRecord> pendingRecords = new java.util.ArrayList<>();
    public static app.push.db.TrafficDbHelper dbHelper;

    /** Queues one message's traffic record; with write set, a TrafficWriteTask stores the pending ones. */
    public static void record(com.xiaomi.push.service.XMPushService service, String packageName, long bytes, boolean rcv,
            boolean write, long messageTs) {
        TrafficRecord record = new TrafficRecord();
        record.packageName = packageName;
        record.bytes = bytes;
        record.rcv = rcv ? 1 : 0;
        record.messageTs = messageTs;
        record.networkType = networkType;
        synchronized (lock) {
            pendingRecords.add(record);
        }
        if (write) {
            ConstantsHolder.DEFAULT_CACHE.submit(new TrafficWriteTask(service, 1));
        }
    }
}
