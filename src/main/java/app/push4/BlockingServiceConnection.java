/*
 * Turns the asynchronous service-bind callback into a blocking wait: onServiceConnected puts the
 * binder into a one-slot queue, and takeBinder waits for it there.
 */
package app.push4;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class BlockingServiceConnection implements ServiceConnection {
    public final LinkedBlockingQueue binderQueue = new LinkedBlockingQueue(1);
    public boolean connected = false;

    /**
     * Single use: a second call throws IllegalStateException. Waits up to 30 seconds and returns
     * null if no binder arrives in time.
     */
    public final IBinder takeBinder() throws InterruptedException {
        if (this.connected) {
            throw new IllegalStateException();
        }
        this.connected = true;
        return (IBinder) this.binderQueue.poll(30000, TimeUnit.MILLISECONDS);
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder binder) {
        try {
            this.binderQueue.put(binder);
        } catch (InterruptedException e) {
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
    }
}
