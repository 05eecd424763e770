/*
 * Dispatches Flutter method-channel calls to the TTLock Bluetooth client and answers the given
 * result. init and deInit start and stop the client's Bluetooth service at once. unlock, lockTime
 * and operationLog read lockData and lockMac from the call arguments and hand the client a
 * callback adapter, which replies later when the lock responds. Those three operations share the
 * static activityRef, which must be set before they run, and the static bleReady flag, so the
 * Bluetooth service is prepared by the first of them and not again.
 */
package app.ttlock.bridge;

import kotlin.jvm.internal.Intrinsics;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import android.app.Activity;

import com.ttlock.bl.sdk.api.TTLockClient;
import com.brarato.c.change.App;

import java.lang.ref.WeakReference;

public final class LockPluginHandler implements MethodChannel.MethodCallHandler {

    /**
     * Held weakly, so the handler does not keep the activity alive; each lock operation reads it
     * again on every call.
     */
    public static WeakReference<Activity> activityRef;

    /**
     * Set to true only by a lock operation after its prepareBTService; init does not set it.
     */
    public static boolean bleReady = false;

    public static final LockPluginHandler INSTANCE = new LockPluginHandler();

    /**
     * 按 call 的方法名执行锁的操作，
     * 通过 result 返回结果：success 代表成功，error 代表失败。
     */
    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        Intrinsics.checkNotNullParameter(call, "call");
        if (call.method == null) {
            return;
        }

        switch (call.method) {
            case "init": {
                // Prepares with the application instance, so this case does not read activityRef.
                TTLockClient.getDefault().prepareBTService(App.Companion.getInstance());
                result.success(true);
                break;
            }

            case "deInit": {
                TTLockClient.getDefault().stopBTService();
                result.success(true);
                break;
            }
            case "unlock": {
                Activity activity = activityRef.get();
                if (activity == null) return;

                TTLockClient client = TTLockClient.getDefault();
                if (!bleReady) {
                    client.prepareBTService(activity);
                    bleReady = true;
                }

                // requestBleEnable only asks for Bluetooth to be turned on; the check below runs
                // straight after it, so if Bluetooth is still off the call fails with code "0" and
                // no control request is sent.
                if (!client.isBLEEnabled(activity)) {
                    client.requestBleEnable(activity);
                }
                if (!client.isBLEEnabled(activity)) {
                    result.error("0", "手机蓝牙未打开", null);
                    return;
                }

                client.stopScanLock();
                // Action code 3 is passed through as given; the adapter answers with action,
                // unique id, battery and lock time.
                client.controlLock(3,
                        (String) call.argument("lockData"),
                        (String) call.argument("lockMac"),
                        new ControlLockCallbackAdapter(result));
                break;
            }
            case "lockTime": {
                Activity activity = activityRef.get();
                if (activity == null) return;

                TTLockClient client = TTLockClient.getDefault();
                if (!bleReady) {
                    client.prepareBTService(activity);
                    bleReady = true;
                }

                // currentTimeStamp is required: a missing value makes checkNotNull throw
                // NullPointerException, and the Number cast accepts either Integer or Long from
                // the channel before longValue widens it.
                Object value = call.argument("currentTimeStamp");
                Intrinsics.checkNotNull(value);

                // Variant 0 makes the adapter reply on result instead of driving a LockSyncTask.
                client.setLockTime(
                        ((Number) value).longValue(),
                        (String) call.argument("lockData"),
                        (String) call.argument("lockMac"),
                        new SetTimeCallbackAdapter(result, 0));
                break;
            }
            case "operationLog": {
                Activity activity = activityRef.get();
                if (activity == null) return;

                TTLockClient client = TTLockClient.getDefault();
                if (!bleReady) {
                    client.prepareBTService(activity);
                    bleReady = true;
                }

                // The variant 0 adapter answers {status: success} on success, so the log text
                // itself is not sent back over the channel.
                client.getOperationLog(0,
                        (String) call.argument("lockData"),
                        (String) call.argument("lockMac"),
                        new LogCallbackAdapter(result, 0));
                break;
            }
        }
    }
}
