// Stand-in for the TTLock SDK's ElectricMeter device model.
package com.ttlock.bl.sdk.electricmeter.model;

import android.bluetooth.BluetoothDevice;

import com.ttlock.bl.sdk.device.TTDevice;

public class ElectricMeter extends TTDevice {
    public ElectricMeter(BluetoothDevice device) {
        super(device);
    }
}
