/*
 * Reports the outcome of setting a lock's clock. In task mode a successful set does not end the
 * work: it chains straight into reading the operation log, so time sync and log fetch run as one
 * sequence on the same LockSyncTask. A failure at either step ends that sequence through
 * reportStatus.
 */
package app.ttlock.bridge;

import tasks.UpdateRunnable;

import kotlin.jvm.internal.Intrinsics;

import com.ttlock.bl.sdk.api.TTLockClient;
import com.ttlock.bl.sdk.api.LockSyncTask;
import com.ttlock.bl.sdk.callback.SetLockTimeCallback;
import com.ttlock.bl.sdk.entity.LockError;

import kotlin.Pair;

import kotlin.collections.MapsKt;

import io.flutter.plugin.common.MethodChannel;

/**
 * Uses the same two-mode dispatch as LogCallbackAdapter: variant 0 replies on a MethodChannel.Result, and
 * any other value drives a LockSyncTask.
 */
public final class SetTimeCallbackAdapter implements SetLockTimeCallback {
    public final int variant;

    public SetTimeCallbackAdapter(Object target, int variant) {
        this.variant = variant;
        this.callback = target;
    }

    public final Object callback;

    @Override
    public void onSetTimeSuccess() {
        switch (this.variant) {
            case 0:
                ((MethodChannel.Result) this.callback).success(MapsKt.mapOf(new Pair("status", "success")));
                return;
            default:
                LockSyncTask task = (LockSyncTask)this.callback;
                // Lock data and address are taken from the task so the log read targets the same
                // lock whose time was just set.
                String lockData = task.lockData;
                String lockMac = task.lockMac;
                // State 1 is stored before the update is posted, so the runnable on the task's
                // handler sees it.
                task.state = 1;
                task.handler.post(new UpdateRunnable(1, 2, task));
                // The variant 1 LogCallbackAdapter stores the log and sets state 5 on success, or
                // reports status 3 on failure.
                TTLockClient.getDefault().getOperationLog(0, lockData, lockMac, new LogCallbackAdapter(task, 1));
                return;
        }
    }

    @Override
    public void onFail(LockError lockError) {
        switch (this.variant) {
            case 0:
                Intrinsics.checkNotNullParameter(lockError, "error");
                String errorCode = lockError.getErrorCode();
                String errorMsg = lockError.getErrorMsg();
                ((MethodChannel.Result) this.callback).error(errorCode, errorMsg, null);
                return;
            default:
                ((LockSyncTask)this.callback).reportStatus(3, lockError.getErrorMsg());
                return;
        }
    }
}
