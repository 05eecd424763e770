// Stand-in for the TTLock SDK's lock-scan listener that a keypad session keeps running while the
// keypad is in card-adding mode.
package com.ttlock.bl.sdk.api;

import com.ttlock.bl.sdk.mulfunkeypad.api.KeypadSession;

public class ScanLockListener {
    public ScanLockListener(KeypadSession session, int kind) {
    }
}
