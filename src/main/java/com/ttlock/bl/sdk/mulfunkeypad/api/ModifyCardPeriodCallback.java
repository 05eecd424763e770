/*
 * Final step of adding a card: after the lock accepts the validity period, it reports the card ID
 * carried from the previous step to an AddCardCallback listener and resets the session. A lock
 * error ends the flow through the session's card failure handler.
 */
package com.ttlock.bl.sdk.mulfunkeypad.api;

import com.ttlock.bl.sdk.callback.ModifyICCardPeriodCallback;
import com.ttlock.bl.sdk.entity.LockError;
import com.ttlock.bl.sdk.mulfunkeypad.callback.AddCardCallback;
import com.ttlock.bl.sdk.mulfunkeypad.callback.MultifunctionalKeypadCallback;

public final class ModifyCardPeriodCallback implements ModifyICCardPeriodCallback {
    public final KeypadSession session;
    public final long cardId;

    public ModifyCardPeriodCallback(KeypadSession session, long cardId) {
        this.session = session;
        this.cardId = cardId;
    }

    @Override
    public void onFail(LockError lockError) {
        KeypadSession.failCard(this.session, lockError);
    }

    @Override
    public void onModifyICCardPeriodSuccess() {
        KeypadSession session = this.session;
        MultifunctionalKeypadCallback callback = session.callback;
        if (callback != null) {
            if (callback instanceof AddCardCallback) {
                ((AddCardCallback)callback).onAddCardSuccess(this.cardId);
            }
        }
        // Reset runs whatever the listener type, so the session is freed once the period is set.
        session.reset();
    }
}
