/*
 * Final step of adding a fingerprint: after the lock accepts the validity period, it reports the
 * stored fingerprint ID to an AddFingerprintCallback listener. On failure it routes the lock error
 * through the session's fingerprint failure handler.
 */
package com.ttlock.bl.sdk.mulfunkeypad.api;

import com.ttlock.bl.sdk.callback.ModifyFingerprintPeriodCallback;
import com.ttlock.bl.sdk.entity.LockError;
import com.ttlock.bl.sdk.mulfunkeypad.callback.AddFingerprintCallback;
import com.ttlock.bl.sdk.mulfunkeypad.callback.MultifunctionalKeypadCallback;

public final class FingerprintPeriodCallback implements ModifyFingerprintPeriodCallback {
    public final KeypadSession session;
    public final long fingerprintId;

    public FingerprintPeriodCallback(KeypadSession session, long fingerprintId) {
        this.session = session;
        this.fingerprintId = fingerprintId;
    }

    @Override
    public void onFail(LockError lockError) {
        KeypadSession.failFingerprint(this.session, lockError);
    }

    @Override
    public void onModifyPeriodSuccess() {
        KeypadSession session = this.session;
        MultifunctionalKeypadCallback callback = session.callback;
        if (callback != null) {
            if (callback instanceof AddFingerprintCallback) {
                ((AddFingerprintCallback)callback).onAddFingerprintFinished(this.fingerprintId);
            }
        }
        // The reset clears the callback and cancels the pending timeout, so the fingerprint flow
        // ends here on success.
        session.reset();
    }
}
