/*
 * A JobTask whose execute stores the current time in milliseconds under its key in the manager's
 * preferences; schedulePeriodicJob reads that time to place a job's first run.
 */
package app.push4;

import android.content.SharedPreferences;

public final class LastRunJob extends JobTask {
    public final String key;
    public final PushManager manager;

    public LastRunJob(PushManager manager, ScheduledJob job, String key) {
        super(job);
        this.manager = manager;
        this.key = key;
    }

    @Override
    public final void execute() {
        ((SharedPreferences) this.manager.prefs).edit().putLong(this.key, System.currentTimeMillis())
                .commit();
    }
}
