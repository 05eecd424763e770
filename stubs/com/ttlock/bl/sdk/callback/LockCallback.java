// Stand-in for the lock vendor SDK's base callback: every lock operation can fail.
package com.ttlock.bl.sdk.callback;

import com.ttlock.bl.sdk.entity.LockError;

public interface LockCallback {
    void onFail(LockError error);
}
