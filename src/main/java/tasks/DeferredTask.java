package tasks;

/** Work kept for later and run on execute. */
public interface DeferredTask {
    void execute();
}
