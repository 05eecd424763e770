// Stand-in for the TTLock SDK callback of adding a multifunctional keypad to a lock.
package com.ttlock.bl.sdk.callback;

public interface AddMultiFunctionalKeypadCallback extends LockCallback {
    void onAddSuccess(byte[] specialValue);
}
