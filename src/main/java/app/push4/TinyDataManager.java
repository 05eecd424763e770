/*
 * Keeps one shared event list per application context. getInstance hands back the current manager,
 * and report appends events to it in arrival order, each under its lock.
 */
package app.push4;

import android.content.Context;

import java.util.ArrayList;

import stats.StatsEvent;

/**
 * Keeps the perf/traffic events the app reports, in order.
 */
public final class TinyDataManager {
    private static TinyDataManager instance;
    public final Context context;
    public final ArrayList<StatsEvent> events = new ArrayList<>();

    private TinyDataManager(Context context) {
        this.context = context;
    }

    public static synchronized TinyDataManager getInstance(Context context) {
        // Falls back to the given context when it has no application context.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // A different context replaces the manager, so events reported to the old one are not in
        // the new list.
        if (instance == null || instance.context != app) {
            instance = new TinyDataManager(app);
        }
        return instance;
    }

    public synchronized void report(StatsEvent event) {
        events.add(event);
    }
}
