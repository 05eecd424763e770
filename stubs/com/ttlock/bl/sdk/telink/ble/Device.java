// Stand-in for the TTLock SDK's Telink BLE Device: a GATT client link that reports its state.
package com.ttlock.bl.sdk.telink.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.content.Context;

import standin.ttlock.BleDevices;

public class Device {
    public interface StateCallback {
        void onStateChanged(Device device, int state);
    }

    public final BluetoothDevice bluetoothDevice;
    private StateCallback callback;

    public Device(BluetoothDevice bluetoothDevice, byte[] scanRecord, int rssi) {
        this.bluetoothDevice = bluetoothDevice;
    }

    public void setDeviceStateCallback(StateCallback callback) {
        this.callback = callback;
    }

    public void connect(Context context) {
        BleDevices.connect(context, bluetoothDevice, new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                if (callback != null) callback.onStateChanged(Device.this, newState);
            }
        });
    }
}
