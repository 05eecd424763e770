/*
 * Reacts to the lock entering fingerprint-adding mode. It tells an AddFingerprintCallback
 * listener, arms the session timeout, marks the session as adding a fingerprint and starts a
 * keypad scan. A lock error ends the fingerprint flow.
 */
package com.ttlock.bl.sdk.mulfunkeypad.api;

import com.ttlock.bl.sdk.callback.EnterKeypadFingerprintAddingModeCallback;
import com.ttlock.bl.sdk.entity.LockError;
import com.ttlock.bl.sdk.mulfunkeypad.callback.AddFingerprintCallback;
import com.ttlock.bl.sdk.mulfunkeypad.callback.MultifunctionalKeypadCallback;

public final class FingerprintAddingModeCallback implements EnterKeypadFingerprintAddingModeCallback {

    public final KeypadSession session;

    public FingerprintAddingModeCallback(KeypadSession session) {
        this.session = session;
    }

    @Override
    public void onEnterAddingMode() {
        KeypadSession session = this.session;
        MultifunctionalKeypadCallback callback = session.callback;
        if (callback != null) {
            if (callback instanceof AddFingerprintCallback) {
                ((AddFingerprintCallback) callback).onEnterAddingMode();
            }
        }
        // The 20000 ms timeout, the mode and the scan sit outside the listener check, so they are
        // set up whatever the listener type.
        session.handler.postDelayed(session.timeoutTask, 20000);
        session.addingMode = 2;
        MultifunctionalKeypadClient.getDefault().startScanKeypad(new ScanKeypadListener(session, 19));
    }

    @Override
    public void onFail(LockError lockError) {
        KeypadSession.failFingerprint(this.session, lockError);
    }
}
