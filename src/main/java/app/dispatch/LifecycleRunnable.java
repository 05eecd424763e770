package app.dispatch;

import com.ttlock.bl.sdk.api.LockSyncTask;

/** Runs one job, picked by kind. 12: a lock sync reports its operation log (status 5). */
public final class LifecycleRunnable implements Runnable {
    private final int kind;
    private final Object target;
    private final Object arg;

    public LifecycleRunnable(int kind, Object target, Object arg, boolean flag) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public void run() {
        switch (kind) {
            case 12:
                ((LockSyncTask) target).reportStatus(5, (String) arg);
                break;
        }
    }
}
