/*
 * Second step of adding a fingerprint: when the lock reports the new fingerprint ID, it asks the
 * lock client to apply the session's validity period to it. The ID is carried into
 * FingerprintPeriodCallback for the final report, and any failure ends the fingerprint flow
 * through the session.
 */
package com.ttlock.bl.sdk.mulfunkeypad.api;

import com.ttlock.bl.sdk.api.TTLockClient;
import com.ttlock.bl.sdk.callback.GetFingerprintAddingResultCallback;
import com.ttlock.bl.sdk.entity.LockError;
import com.ttlock.bl.sdk.entity.ValidityInfo;

public final class FingerprintAddingResultCallback implements GetFingerprintAddingResultCallback {

    public final KeypadSession session;

    public FingerprintAddingResultCallback(KeypadSession session) {
        this.session = session;
    }

    @Override
    public void onFail(LockError lockError) {
        KeypadSession.failFingerprint(this.session, lockError);
    }

    @Override
    public void onGetFingerprintAddingResult(long fingerprintId) {
        KeypadSession session = this.session;
        TTLockClient client = TTLockClient.getDefault();
        ValidityInfo validityInfo = session.validityInfo;
        // The ID is passed as its decimal string, so 42 becomes "42".
        String objectId = String.valueOf(fingerprintId);
        String lockData = session.lockDataString;
        FingerprintPeriodCallback callback = new FingerprintPeriodCallback(session, fingerprintId);
        client.modifyFingerprintValidityPeriod(validityInfo, objectId, lockData, callback);
    }
}
