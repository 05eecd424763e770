/*
 * Models a remote-control device found in a Bluetooth LE scan. The ScanResult constructor copies
 * the device, address, RSSI and raw advertising bytes, then calls initial to read the scene,
 * setting-mode flag, battery level and, if no name is known, the advertised name. The object moves
 * between Android components as a Parcelable. The Parcel constructor reads fields in exactly the
 * order writeToParcel writes them, so the two must change together.
 */
package com.ttlock.bl.sdk.device;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

public class Remote extends TTDevice {
    /**
     * Milliseconds since the epoch at creation time; replaced by the stored value when rebuilt
     * from a Parcel.
     */
    private long date = System.currentTimeMillis();

    /**
     * Set only from a manufacturer-specific block whose first two data bytes are 5 and 3;
     * otherwise stays 0.
     */
    private byte scene;

    public Remote(BluetoothDevice device) {
        super(device);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public Remote(ScanResult scanResult) {
        this.device = scanResult.getDevice();
        this.scanRecord = scanResult.getScanRecord().getBytes();
        this.rssi = scanResult.getRssi();
        this.name = device.getName();
        this.mAddress = device.getAddress();
        // number starts out equal to the device name.
        this.number = this.name;
        this.date = System.currentTimeMillis();
        // initial reads scanRecord, so it must run after the fields above are set.
        initial();
    }

    @Override
    public void initial() {
        // Walks BLE advertising structures, each one length byte followed by that many bytes of
        // type plus data; i always points at a length byte. Example: bytes 3, 9, 'A', 'B' give
        // length 3, type 9, a two-byte name "AB", and i then advances by 4.
        int i = 0;
        int len = scanRecord.length;
        while (i < len) {
            int length = scanRecord[i];
            if (length == 0)
                break;
            // A negative length (a byte above 127) or one that runs past the array stops parsing
            // instead of reading out of bounds.
            if (length < 0 || i + length >= len)
                break;
            int type = scanRecord[i + 1];
            switch (type) {
                // -1 is type byte 0xFF (manufacturer-specific data) read as a signed Java byte.
                case -1:
                    // If the data starts with 5 then 3, a scene byte comes first and the flag and
                    // battery bytes shift one place right. Otherwise they sit at offsets 4 and 5.
                    // Each branch checks its highest index against len before reading.
                    if (i + 3 < len && scanRecord[i + 2] == 5 && scanRecord[i + 3] == 3) {
                        if (i + 6 < len) {
                            scene = scanRecord[i + 4];
                            this.isSettingMode = ((scanRecord[i + 5] & 0x4) != 0);
                            this.batteryCapacity = scanRecord[i + 6];
                        }
                    } else if (i + 5 < len) {
                        this.isSettingMode = ((scanRecord[i + 4] & 0x4) != 0);
                        this.batteryCapacity = scanRecord[i + 5];
                    }
                    break;
                // Type 9 is the complete local name, whose data is the length - 1 bytes after the
                // type byte.
                case 9:
                    byte[] tempName = new byte[length - 1];
                    System.arraycopy(scanRecord, i + 2, tempName, 0, tempName.length);
                    // The advertised name only fills in a missing or empty name, so a name already
                    // taken from BluetoothDevice is kept.
                    if (this.name == null || name.length() == 0){
                        this.setName(new String(tempName));
                    }
            }
            i += length + 1;
        }
    }

    /**
     * Parcel reads are positional, so this order must match writeToParcel exactly.
     */
    public Remote(Parcel parcel) {
        this.scene = parcel.readByte();
        this.date = parcel.readLong();
        this.device = parcel.readParcelable(BluetoothDevice.class.getClassLoader());
        this.scanRecord = parcel.createByteArray();
        this.name = parcel.readString();
        this.mAddress = parcel.readString();
        this.rssi = parcel.readInt();
        this.batteryCapacity = parcel.readInt();
        this.isSettingMode = parcel.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.scene);
        dest.writeLong(this.date);
        dest.writeParcelable(this.device, flags);
        dest.writeByteArray(this.scanRecord);
        dest.writeString(this.name);
        dest.writeString(this.mAddress);
        dest.writeInt(this.rssi);
        dest.writeInt(this.batteryCapacity);
        // The boolean is written as byte 1 or 0 and read back as nonzero.
        dest.writeByte(isSettingMode ? (byte) 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public long getDate() {
        return date;
    }

    @Override
    public void setDate(long date) {
        this.date = date;
    }

    /**
     * Android looks up this static CREATOR to rebuild Remote objects from a Parcel; the argument
     * 13 is passed unchanged to ParcelableCreator.
     */
    public static final Parcelable.Creator<Remote> CREATOR = new ParcelableCreator(13);
}
