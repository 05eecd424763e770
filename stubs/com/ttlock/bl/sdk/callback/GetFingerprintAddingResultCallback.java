// Stand-in for the TTLock SDK callback that reports the fingerprint a lock took in adding mode.
package com.ttlock.bl.sdk.callback;

public interface GetFingerprintAddingResultCallback extends LockCallback {
    void onGetFingerprintAddingResult(long fingerprintId);
}
