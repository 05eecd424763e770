// Stand-in for the TTLock SDK callback of setting a fingerprint's validity period.
package com.ttlock.bl.sdk.callback;

public interface ModifyFingerprintPeriodCallback extends LockCallback {
    void onModifyPeriodSuccess();
}
