// Stand-in for the TTLock SDK's TTDevice: a BLE device seen in a scan, with the fields its models fill.
package com.ttlock.bl.sdk.device;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.os.Parcel;
import android.os.Parcelable;

public class TTDevice implements Parcelable {
    public BluetoothDevice device;
    public byte[] scanRecord;
    public int rssi;
    public String name;
    public String mAddress;
    public String number;
    public int batteryCapacity;
    public boolean isSettingMode;

    public TTDevice() {
    }

    public TTDevice(BluetoothDevice device) {
        this.device = device;
        this.name = device.getName();
        this.mAddress = device.getAddress();
    }

    public TTDevice(ScanResult scanResult) {
        this(scanResult.getDevice());
        this.scanRecord = scanResult.getScanRecord().getBytes();
        this.rssi = scanResult.getRssi();
    }

    public String getAddress() {
        return mAddress;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void initial() {
    }

    public long getDate() {
        return 0;
    }

    public void setDate(long date) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(device, flags);
    }
}
