// Stand-in for the TTLock SDK's second keypad scan manager: the listener its scan reports to.
package com.ttlock.bl.sdk.keypad;

import com.ttlock.bl.sdk.mulfunkeypad.api.KeypadScanCallback;

import standin.ttlock.BleDevices;

public final class KeypadScanManager {
    public static final KeypadScanManager instance = new KeypadScanManager();
    public ScanKeypadCallback callback;

    public void startScan(ScanKeypadCallback callback) {
        this.callback = callback;
        BleDevices.startScan(new KeypadScanCallback(2));
    }
}
