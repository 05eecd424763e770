// Stand-in for the lock vendor SDK's GetOperationLogCallback.
package com.ttlock.bl.sdk.callback;

public interface GetOperationLogCallback extends LockCallback {
    void onGetLogSuccess(String log);
}
