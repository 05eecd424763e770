// Stand-in for the TTLock SDK's WirelessKeypad: a multifunctional keypad seen in a scan.
package com.ttlock.bl.sdk.device;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;

public class WirelessKeypad extends TTDevice {
    public WirelessKeypad(BluetoothDevice device) {
        super(device);
    }

    public WirelessKeypad(ScanResult scanResult) {
        super(scanResult);
    }
}
