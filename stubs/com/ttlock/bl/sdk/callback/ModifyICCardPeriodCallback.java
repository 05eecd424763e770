// Stand-in for the TTLock SDK callback of setting an IC card's validity period.
package com.ttlock.bl.sdk.callback;

public interface ModifyICCardPeriodCallback extends LockCallback {
    void onModifyICCardPeriodSuccess();
}
