/*
 * Holds the mutable state of one keypad add flow, shared by the step callbacks: the target keypad
 * and lock data, the validity period, the listener, a handler for the timeout task and the current
 * adding mode. Terminal steps end by calling reset, either directly or through failCard and
 * failFingerprint. Those two report a lock error only to the matching listener type.
 */
package com.ttlock.bl.sdk.mulfunkeypad.api;

import android.os.Handler;

import com.ttlock.bl.sdk.entity.LockData;
import com.ttlock.bl.sdk.entity.LockError;
import com.ttlock.bl.sdk.entity.ValidityInfo;
import com.ttlock.bl.sdk.mulfunkeypad.callback.AddCardCallback;
import com.ttlock.bl.sdk.mulfunkeypad.callback.AddFingerprintCallback;
import com.ttlock.bl.sdk.mulfunkeypad.callback.MultifunctionalKeypadCallback;
import com.ttlock.bl.sdk.mulfunkeypad.model.MultifunctionalKeypadError;

import app.dispatch.TaskRunnable;

public final class KeypadSession {

    public String keypadMac;
    public String lockDataString;
    public ValidityInfo validityInfo;
    public LockData lockData;
    public MultifunctionalKeypadCallback callback;
    public Handler handler;
    // 0: idle, 1: adding a card, 2: adding a fingerprint
    public int addingMode;
    /**
     * The timeout task is bound to this session, and reset cancels it by clearing all pending
     * handler work.
     */
    public final TaskRunnable timeoutTask = new TaskRunnable(this, 27);


    public void notifyKeypadFail(MultifunctionalKeypadError multifunctionalKeypadError) {
        MultifunctionalKeypadCallback callback = this.callback;
        if (callback != null) {
            callback.onKeypadFail(multifunctionalKeypadError);
        }
    }

    public void reset() {
        this.addingMode = 0;
        this.callback = null;
        // Passing null removes every pending callback and message on the handler, including the
        // timeout, so the handler must be set before reset is called.
        this.handler.removeCallbacksAndMessages(null);
    }

    public static void failCard(KeypadSession session, LockError lockError) {
        MultifunctionalKeypadCallback callback = session.callback;
        if (callback != null) {
            if (callback instanceof AddCardCallback) {
                ((AddCardCallback)callback).onLockFail(lockError);
            }
        }
        session.reset();
    }

    public static void failFingerprint(KeypadSession session, LockError lockError) {
        MultifunctionalKeypadCallback callback = session.callback;
        if (callback != null) {
            if (callback instanceof AddFingerprintCallback) {
                ((AddFingerprintCallback)callback).onLockFail(lockError);
            }
        }
        session.reset();
    }
}
