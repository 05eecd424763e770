// Stand-in for the TTLock SDK's ExtendedBluetoothDevice: a lock or gateway seen in a scan.
package com.ttlock.bl.sdk.api;

import android.bluetooth.le.ScanResult;

import com.ttlock.bl.sdk.device.TTDevice;

public class ExtendedBluetoothDevice extends TTDevice {
    public ExtendedBluetoothDevice(ScanResult scanResult) {
        super(scanResult);
    }
}
