/*
 * A worker thread that takes QueuedTasks from its blocking queue and runs each one's process. It
 * posts the task to the WorkerState handler as message 0 before processing and as message 1 after.
 * The thread exits once the WorkerState is stopped, and it marks the WorkerState stopped itself
 * after waiting keepAliveSeconds with nothing queued.
 */
package app.push4;

import android.os.Handler;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.push.log.ErrorLogger;

public final class TaskQueueThread extends Thread {
    public final WorkerState worker;
    public final LinkedBlockingQueue queue = new LinkedBlockingQueue();

    public TaskQueueThread(WorkerState workerState) {
        super("PackageProcessor");
        this.worker = workerState;
    }

    @Override
    public final void run() {
        // A keep-alive of zero or less makes the poll wait practically forever, so the thread
        // never times out.
        long j = this.worker.keepAliveSeconds;
        if (j <= 0) {
            j = Long.MAX_VALUE;
        }
        while (!this.worker.stopped) {
            try {
                QueuedTask task = (QueuedTask) this.queue.poll(j, TimeUnit.SECONDS);
                if (task == null) {
                    // idle for the keep-alive period: stop the worker
                    WorkerState workerState = this.worker;
                    if (workerState.keepAliveSeconds > 0) {
                        // Clears the thread reference and sets stopped under the WorkerState's own
                        // monitor; the loop condition then ends the run.
                        synchronized (workerState) {
                            workerState.thread = null;
                            workerState.stopped = true;
                        }
                    }
                } else {
                    try {
                        Handler handler = this.worker.handler;
                        handler.sendMessage(handler.obtainMessage(0, task));
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                    task.process();
                    try {
                        Handler handler2 = this.worker.handler;
                        handler2.sendMessage(handler2.obtainMessage(1, task));
                    } catch (Exception e2) {
                        ErrorLogger.log(e2);
                    }
                }
            } catch (InterruptedException e3) {
                ErrorLogger.log(e3);
            }
        }
    }
}
