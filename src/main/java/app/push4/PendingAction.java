package app.push4;

/**
 * An action handed to a TrafficWriteTask of kind 0.
 */
public interface PendingAction {
    void run();
}
