// Stand-in for the TTLock SDK listener of deleting the lock's data from a keypad.
package com.ttlock.bl.sdk.mulfunkeypad.callback;

public interface DeleteLockCallback extends MultifunctionalKeypadCallback {
    void onDeleteLockSuccess();
}
