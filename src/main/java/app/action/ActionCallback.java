package app.action;

/**
 * A deferred action run by a push task.
 */
public interface ActionCallback {
    void execute() throws Exception;
}
