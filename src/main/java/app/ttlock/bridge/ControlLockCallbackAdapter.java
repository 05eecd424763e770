/*
 * Turns the lock SDK's control-lock outcome into exactly one reply on a Flutter MethodChannel
 * result: success sends a four-entry map, and failure sends a channel error with no details.
 */
package app.ttlock.bridge;

import kotlin.jvm.internal.Intrinsics;

import com.ttlock.bl.sdk.callback.ControlLockCallback;
import com.ttlock.bl.sdk.entity.ControlLockResult;
import com.ttlock.bl.sdk.entity.LockError;

import kotlin.Pair;

import kotlin.collections.MapsKt;

import io.flutter.plugin.common.MethodChannel;

public final class ControlLockCallbackAdapter implements ControlLockCallback {
    public final MethodChannel.Result callback;

    public ControlLockCallbackAdapter(MethodChannel.Result result) {
        this.callback = result;
    }

    @Override
    public void onControlLockSuccess(ControlLockResult controlLockResult) {
        Intrinsics.checkNotNullParameter(controlLockResult, "p0");
        Pair[] pairs = new Pair[4];
        pairs[0] = new Pair("controlAction", controlLockResult.controlAction);
        // The map key is "uniqueID", not the SDK field's spelling, so the Dart side must read that
        // key.
        pairs[1] = new Pair("uniqueID", controlLockResult.uniqueid);
        pairs[2] = new Pair("battery", controlLockResult.battery);
        pairs[3] = new Pair("lockTime", controlLockResult.lockTime);
        this.callback.success(MapsKt.mapOf(pairs));
    }

    @Override
    public void onFail(LockError lockError) {
        Intrinsics.checkNotNullParameter(lockError, "p0");
        // The channel error code is the SDK's integer code as text, for example 10 becomes "10".
        String errorCode = String.valueOf(lockError.getIntErrorCode());
        String description = lockError.getDescription();
        this.callback.error(errorCode, description, null);
    }
}
