package app.push4;

/**
 * A periodic job of the push client, known by its job id.
 */
public abstract class PushJob implements Runnable {
    public abstract String getJobId();
}
