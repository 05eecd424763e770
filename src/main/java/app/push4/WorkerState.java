package app.push4;

import android.os.Handler;
import android.os.Looper;

/**
 * A single-thread task worker: submit starts a TaskQueueThread when none runs; the thread stops
 * itself after keepAliveSeconds idle and reports each task's start (0) and end (1) to handler.
 */
public final class WorkerState {
    public final int keepAliveSeconds;
    public volatile boolean stopped;
    public TaskQueueThread thread;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public WorkerState(int keepAliveSeconds) {
        this.keepAliveSeconds = keepAliveSeconds;
    }

    public final synchronized void submit(QueuedTask task) {
        if (thread == null) {
            thread = new TaskQueueThread(this);
            stopped = false;
            thread.start();
        }
        thread.queue.offer(task);
    }
}
