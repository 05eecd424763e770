/*
 * Reacts to the lock entering keypad card-adding mode. For an AddCardCallback listener it reports
 * the mode, arms the session timeout, marks the session as adding a card and starts a lock scan. A
 * lock error ends the card flow through the session's shared card failure handler.
 */
package com.ttlock.bl.sdk.mulfunkeypad.api;

import com.ttlock.bl.sdk.api.ScanLockListener;
import com.ttlock.bl.sdk.api.TTLockClient;
import com.ttlock.bl.sdk.callback.EnterKeypadCardAddingModeCallback;
import com.ttlock.bl.sdk.entity.LockError;
import com.ttlock.bl.sdk.mulfunkeypad.callback.AddCardCallback;
import com.ttlock.bl.sdk.mulfunkeypad.callback.MultifunctionalKeypadCallback;

public final class CardAddingModeCallback implements EnterKeypadCardAddingModeCallback {

    public final KeypadSession session;

    public CardAddingModeCallback(KeypadSession session) {
        this.session = session;
    }

    @Override
    public void onEnterAddingMode() {
        KeypadSession session = this.session;
        MultifunctionalKeypadCallback callback = session.callback;
        if (callback != null) {
            if (callback instanceof AddCardCallback) {
                ((AddCardCallback)callback).onEnterAddingMode();
                // The timeout task fires after 10000 ms unless a reset removes it first when the
                // flow ends.
                session.handler.postDelayed(session.timeoutTask, 10000);
                session.addingMode = 1;
                TTLockClient.getDefault().startScanLock(new ScanLockListener(session, 1));
            }
        }
    }

    @Override
    public void onFail(LockError lockError) {
        KeypadSession.failCard(this.session, lockError);
    }
}
