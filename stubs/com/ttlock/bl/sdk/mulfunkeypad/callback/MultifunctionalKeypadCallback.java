// Stand-in for the TTLock SDK's base listener of multifunctional keypad requests.
package com.ttlock.bl.sdk.mulfunkeypad.callback;

import com.ttlock.bl.sdk.mulfunkeypad.model.MultifunctionalKeypadError;

public interface MultifunctionalKeypadCallback {
    void onKeypadFail(MultifunctionalKeypadError error);
}
