package service;

import android.app.job.JobScheduler;
import android.content.Context;

/**
 * Whether the app has a scheduled job pending, as last read by prepare().
 */
public final class JobHelper {
    private static volatile boolean active;

    public static void prepare(Context context) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        active = scheduler != null && !scheduler.getAllPendingJobs().isEmpty();
    }

    public static boolean isActive() {
        return active;
    }
}
