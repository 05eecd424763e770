package app.push4;

/**
 * A unit of work run by a WorkerState's TaskQueueThread.
 */
public abstract class QueuedTask {
    public abstract void process();
}
