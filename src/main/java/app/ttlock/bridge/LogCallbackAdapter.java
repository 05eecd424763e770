package app.ttlock.bridge;

import app.dispatch.LifecycleRunnable;

import kotlin.jvm.internal.Intrinsics;

import com.ttlock.bl.sdk.api.LockSyncTask;
import com.ttlock.bl.sdk.callback.GetOperationLogCallback;
import com.ttlock.bl.sdk.entity.LockError;
import com.ttlock.bl.sdk.service.ThreadPool;

import kotlin.Pair;

import kotlin.collections.MapsKt;

import io.flutter.plugin.common.MethodChannel;

/**
 * Adapts the operation-log callback to one of two targets picked by the constructor's variant.
 * With 0, callback must be a MethodChannel.Result that gets the channel reply. With any other value, it
 * must be a LockSyncTask, and a wrong type fails with a ClassCastException.
 */
public final class LogCallbackAdapter implements GetOperationLogCallback {
    public final int variant;

    public LogCallbackAdapter(Object target, int variant) {
        this.variant = variant;
        this.callback = target;
    }

    public final Object callback;

    @Override
    public void onGetLogSuccess(String log) {
        switch (this.variant) {
            case 0:
                // The log text is not sent back; the reply only carries a status map.
                Intrinsics.checkNotNullParameter(log, "log");
                ((MethodChannel.Result) this.callback).success(MapsKt.mapOf(new Pair("status", "success")));
                return;
            default:
                LockSyncTask task = (LockSyncTask)this.callback;
                // The log and state 5 are stored on the task before the pool runnable is queued.
                // The log is handled off the callback thread.
                task.operationLog = log;
                task.state = 5;
                ThreadPool.getThreadPool().execute(new LifecycleRunnable(12, task, log, false));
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
