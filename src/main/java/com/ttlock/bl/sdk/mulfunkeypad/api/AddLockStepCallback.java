/*
 * Final step of keypad initialisation: receives the keypad's add-lock outcome. A success result
 * goes to an InitKeypadCallback listener, and a keypad error goes to whatever callback the session
 * holds. The session is reset in both cases so a new flow can start.
 */
package com.ttlock.bl.sdk.mulfunkeypad.api;

import com.ttlock.bl.sdk.mulfunkeypad.callback.AddLockCallback;
import com.ttlock.bl.sdk.mulfunkeypad.callback.InitKeypadCallback;
import com.ttlock.bl.sdk.mulfunkeypad.callback.MultifunctionalKeypadCallback;
import com.ttlock.bl.sdk.mulfunkeypad.model.InitMultifunctionalKeypadResult;
import com.ttlock.bl.sdk.mulfunkeypad.model.MultifunctionalKeypadError;

public final class AddLockStepCallback implements AddLockCallback {
    public final KeypadSession session;

    public AddLockStepCallback(KeypadSession session) {
        this.session = session;
    }

    @Override
    public void onAddLockSuccess(InitMultifunctionalKeypadResult initMultifunctionalKeypadResult) {
        KeypadSession session = this.session;
        MultifunctionalKeypadCallback callback = session.callback;
        if (callback != null) {
            if (callback instanceof InitKeypadCallback) {
                ((InitKeypadCallback)callback).onInitSuccess(initMultifunctionalKeypadResult);
            }
        }
        session.reset();
    }

    @Override
    public void onKeypadFail(MultifunctionalKeypadError multifunctionalKeypadError) {
        KeypadSession session = this.session;
        // A failure reaches any callback type through the common onKeypadFail, while success needs
        // an InitKeypadCallback.
        session.notifyKeypadFail(multifunctionalKeypadError);
        session.reset();
    }
}
