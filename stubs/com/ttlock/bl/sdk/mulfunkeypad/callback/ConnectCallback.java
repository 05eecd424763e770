// Stand-in for the TTLock SDK listener of a keypad connection.
package com.ttlock.bl.sdk.mulfunkeypad.callback;

import com.ttlock.bl.sdk.device.WirelessKeypad;
import com.ttlock.bl.sdk.mulfunkeypad.model.MultifunctionalKeypadError;

public interface ConnectCallback {
    void onConnectSuccess(WirelessKeypad keypad);

    void onKeypadFail(MultifunctionalKeypadError error);
}
