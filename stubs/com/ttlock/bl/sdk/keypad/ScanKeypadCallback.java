// Stand-in for the TTLock SDK listener of keypad scans.
package com.ttlock.bl.sdk.keypad;

import com.ttlock.bl.sdk.device.WirelessKeypad;

public interface ScanKeypadCallback {
    void onScanKeyboardSuccess(WirelessKeypad keypad);

    void onScanFailed(int errorCode);
}
