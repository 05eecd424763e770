// Stand-in for the TTLock SDK's keypad-scan listener that a keypad session keeps running while the
// keypad is in fingerprint-adding mode; the adding window needs only the scan to run.
package com.ttlock.bl.sdk.mulfunkeypad.api;

import com.ttlock.bl.sdk.device.WirelessKeypad;
import com.ttlock.bl.sdk.keypad.ScanKeypadCallback;

public class ScanKeypadListener implements ScanKeypadCallback {
    public ScanKeypadListener(KeypadSession session, int kind) {
    }

    @Override
    public void onScanKeyboardSuccess(WirelessKeypad keypad) {
    }

    @Override
    public void onScanFailed(int errorCode) {
    }
}
