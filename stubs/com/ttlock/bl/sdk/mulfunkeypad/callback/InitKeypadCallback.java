// Stand-in for the TTLock SDK listener of pairing a multifunctional keypad with a lock.
package com.ttlock.bl.sdk.mulfunkeypad.callback;

import com.ttlock.bl.sdk.entity.LockError;
import com.ttlock.bl.sdk.mulfunkeypad.model.InitMultifunctionalKeypadResult;

public interface InitKeypadCallback extends MultifunctionalKeypadCallback {
    void onInitSuccess(InitMultifunctionalKeypadResult result);

    void onLockFail(LockError lockError);
}
