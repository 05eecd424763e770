// Stand-in for the lock vendor SDK's SetLockTimeCallback.
package com.ttlock.bl.sdk.callback;

public interface SetLockTimeCallback extends LockCallback {
    void onSetTimeSuccess();
}
