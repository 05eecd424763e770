/*
 * Second step of adding a card: once the lock reports the new card ID, it asks the lock client to
 * set that card's validity period from the session's validity info and lock data. The ID is passed
 * on to ModifyCardPeriodCallback, and a failure ends the card flow.
 */
package com.ttlock.bl.sdk.mulfunkeypad.api;

import com.ttlock.bl.sdk.api.TTLockClient;
import com.ttlock.bl.sdk.callback.GetCardAddingResultCallback;
import com.ttlock.bl.sdk.entity.LockError;
import com.ttlock.bl.sdk.entity.ValidityInfo;

public final class CardAddingResultCallback implements GetCardAddingResultCallback {

    public final KeypadSession session;

    public CardAddingResultCallback(KeypadSession session) {
        this.session = session;
    }

    @Override
    public void onFail(LockError lockError) {
        KeypadSession.failCard(this.session, lockError);
    }

    @Override
    public void onGetCardAddingResult(long cardId) {
        KeypadSession session = this.session;
        TTLockClient client = TTLockClient.getDefault();
        ValidityInfo validityInfo = session.validityInfo;
        // The numeric card ID is sent as its decimal string, so 1234 becomes "1234".
        String objectId = String.valueOf(cardId);
        String lockData = session.lockDataString;
        ModifyCardPeriodCallback callback = new ModifyCardPeriodCallback(session, cardId);
        client.modifyICCardValidityPeriod(validityInfo, objectId, lockData, callback);
    }
}
