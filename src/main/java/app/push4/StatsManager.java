package app.push4;

import android.content.Context;

import java.util.ArrayList;

/**
 * Keeps the stat records submitted to it, in order; current() is the manager once it has a context.
 */
public final class StatsManager {
    public Context context;
    public final ArrayList<StatRecord> records = new ArrayList<>();

    public static StatsManager current() {
        return StatsHolder.manager.context == null ? null : StatsHolder.manager;
    }

    public StatRecord createRecord() {
        return new StatRecord();
    }

    public synchronized void submit(StatRecord record) {
        records.add(record);
    }
}
