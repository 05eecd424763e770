package tasks;

import android.os.Handler;

import com.ttlock.bl.sdk.api.LockSyncTask;

/** Runs one update on the handler it was posted to, picked by kind. 1: a lock sync delivers the status value there. */
public final class UpdateRunnable implements Runnable {
    private final int kind;
    private final int value;
    private final Object target;

    public UpdateRunnable(int kind, int value, Object target) {
        this.kind = kind;
        this.value = value;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1:
                Handler handler = ((LockSyncTask) target).handler;
                handler.dispatchMessage(handler.obtainMessage(value));
                break;
        }
    }
}
