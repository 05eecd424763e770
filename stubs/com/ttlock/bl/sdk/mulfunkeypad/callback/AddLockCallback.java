// Stand-in for the TTLock SDK listener of adding a lock to a multifunctional keypad.
package com.ttlock.bl.sdk.mulfunkeypad.callback;

import com.ttlock.bl.sdk.mulfunkeypad.model.InitMultifunctionalKeypadResult;

public interface AddLockCallback extends MultifunctionalKeypadCallback {
    void onAddLockSuccess(InitMultifunctionalKeypadResult result);
}
