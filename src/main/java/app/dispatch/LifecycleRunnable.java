package app.dispatch;

import android.app.Application;

import com.ttlock.bl.sdk.api.LockSyncTask;

/**
 * Runs one job, picked by kind. 12: a lock sync reports its operation log (status 5). 0: an activity
 * recreation records the token being recreated; 1: it unregisters its lifecycle callbacks.
 */
public final class LifecycleRunnable implements Runnable {
    private final int kind;
    private final Object target;
    private final Object arg;

    public LifecycleRunnable(int kind, Object target, Object arg, boolean flag) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    public LifecycleRunnable(Object target, int kind, Object arg) {
        this(kind, target, arg, false);
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                ((ActivityLifecycleListener) target).currentlyRecreatingToken = arg;
                break;
            case 1:
                ((Application) target).unregisterActivityLifecycleCallbacks((ActivityLifecycleListener) arg);
                break;
            case 12:
                ((LockSyncTask) target).reportStatus(5, (String) arg);
                break;
        }
    }
}
