// Stand-in for the TTLock SDK listener of adding a fingerprint through a multifunctional keypad.
package com.ttlock.bl.sdk.mulfunkeypad.callback;

import com.ttlock.bl.sdk.entity.LockError;

public interface AddFingerprintCallback extends MultifunctionalKeypadCallback {
    void onEnterAddingMode();

    void onAddFingerprintFinished(long fingerprintId);

    void onLockFail(LockError lockError);
}
