package counters;

/** Operations still pending; complete() wakes whoever waits for all of them. */
public final class PendingOperationCounter {
    public final Object lock = new Object();
    public boolean shutDown;
    public long pendingCount;
    public Throwable pendingError;
    public boolean completed;

    public void complete() {
        synchronized (lock) {
            completed = true;
            lock.notifyAll();
        }
    }
}
