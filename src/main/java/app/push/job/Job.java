package app.push.job;

/**
 * A job of the push service's worker; type is its job code.
 */
public abstract class Job implements Runnable {
    public final int type;

    public Job(int type) {
        this.type = type;
    }

    public abstract String describe();

    @Override
    public abstract void run();
}
