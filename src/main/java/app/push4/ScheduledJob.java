package app.push4;

/**
 * A job the PushManager scheduler runs; its id keys the scheduled future and the last-run time.
 */
public interface ScheduledJob extends Runnable {
    String getId();
}
