// Stand-in for the TTLock SDK listener of adding a card through a multifunctional keypad.
package com.ttlock.bl.sdk.mulfunkeypad.callback;

import com.ttlock.bl.sdk.entity.LockError;

public interface AddCardCallback extends MultifunctionalKeypadCallback {
    void onEnterAddingMode();

    void onAddCardSuccess(long cardId);

    void onLockFail(LockError lockError);
}
