// Stand-in for the TTLock SDK callback that reports the card a lock took in adding mode.
package com.ttlock.bl.sdk.callback;

public interface GetCardAddingResultCallback extends LockCallback {
    void onGetCardAddingResult(long cardId);
}
