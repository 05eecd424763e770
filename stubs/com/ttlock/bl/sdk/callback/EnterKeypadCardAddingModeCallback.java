// Stand-in for the TTLock SDK callback of putting a lock's keypad into card-adding mode.
package com.ttlock.bl.sdk.callback;

public interface EnterKeypadCardAddingModeCallback extends LockCallback {
    void onEnterAddingMode();
}
