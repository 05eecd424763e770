package tasks;

import com.ttlock.bl.sdk.api.LockSyncTask;

/** Runs one update, picked by kind. 1: a lock sync reports the status value. */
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
                ((LockSyncTask) target).reportStatus(value, null);
                break;
        }
    }
}
