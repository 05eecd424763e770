// Stand-in for the TTLock SDK callback of putting a lock's keypad into fingerprint-adding mode.
package com.ttlock.bl.sdk.callback;

public interface EnterKeypadFingerprintAddingModeCallback extends LockCallback {
    void onEnterAddingMode();
}
