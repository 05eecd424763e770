package app.push4;

/**
 * Runs a scheduled job, then the scheduler's own bookkeeping in execute().
 */
public abstract class JobTask implements Runnable {
    public final ScheduledJob job;

    public JobTask(ScheduledJob job) {
        this.job = job;
    }

    public abstract void execute();

    @Override
    public void run() {
        job.run();
        execute();
    }
}
