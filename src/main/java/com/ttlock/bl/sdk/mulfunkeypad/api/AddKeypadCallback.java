/*
 * Continues keypad initialisation once the lock side has accepted the keypad. On success it hands
 * the lock's special value, the lock MAC and the decoded admin password to the keypad client, and
 * chains to AddLockStepCallback with the same session. On failure it tells an InitKeypadCallback
 * listener and resets the session.
 */
package com.ttlock.bl.sdk.mulfunkeypad.api;

import com.ttlock.bl.sdk.callback.AddMultiFunctionalKeypadCallback;
import com.ttlock.bl.sdk.entity.LockError;
import com.ttlock.bl.sdk.mulfunkeypad.callback.InitKeypadCallback;
import com.ttlock.bl.sdk.mulfunkeypad.callback.MultifunctionalKeypadCallback;
import com.ttlock.bl.sdk.util.DigitUtil;

public final class AddKeypadCallback implements AddMultiFunctionalKeypadCallback {
    public final KeypadSession session;

    public AddKeypadCallback(KeypadSession session) {
        this.session = session;
    }

    @Override
    public void onAddSuccess(byte[] specialValue) {
        KeypadSession session = this.session;
        // The admin password is kept encoded in the lock data, so it is decoded before being sent
        // to the keypad.
        String lockPassword = DigitUtil.decodeLockData(session.lockData.getAdminPwd());
        MultifunctionalKeypadClient client = MultifunctionalKeypadClient.getDefault();
        String keypadAddress = session.keypadMac;
        String lockMac = session.lockData.lockMac;
        client.addLock(keypadAddress, lockMac, lockPassword, specialValue, new AddLockStepCallback(session));
    }

    @Override
    public void onFail(LockError lockError) {
        KeypadSession session = this.session;
        MultifunctionalKeypadCallback callback = session.callback;
        if (callback != null) {
            if (callback instanceof InitKeypadCallback) {
                ((InitKeypadCallback)callback).onLockFail(lockError);
            }
        }
        // Reset runs even with no listener, so the adding mode, the callback and pending handler
        // work are cleared on every failure.
        session.reset();
    }
}
