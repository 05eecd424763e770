/*
 * Models a wireless door sensor found in a Bluetooth LE scan. The ScanResult constructor lets the
 * superclass fill the base fields, then initial parses the raw advertising bytes for the scene,
 * setting-mode flag, battery level and a fallback name. The class is Parcelable. Its Parcel
 * constructor and writeToParcel must list fields in the same order, because a Parcel is read back
 * positionally.
 */
package com.ttlock.bl.sdk.device;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

public class WirelessDoorSensor extends TTDevice {

    /**
     * Creation time in milliseconds, overwritten when restored from a Parcel and written out with
     * the other fields.
     */
    private long date = System.currentTimeMillis();
    /**
     * Filled only when the manufacturer block starts with bytes 5 and 3; otherwise left at 0.
     */
    private byte scene;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WirelessDoorSensor(BluetoothDevice device) {
        super(device);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WirelessDoorSensor(ScanResult scanResult) {
        super(scanResult);
        // initial reads scanRecord, so it runs only after the superclass constructor has returned.
        initial();
    }

    @Override
    public void initial() {
        // Each advertising structure is a length byte, a type byte and length - 1 data bytes; i
        // steps from one length byte to the next. Example: at i = 0 with length 4, the next
        // structure starts at i = 5.
        int i = 0;
        int len = scanRecord.length;
        int length;
        int type;
        while (i < len) {
            length = scanRecord[i];
            if (length == 0) break;
            // Stops on a negative length or one reaching past the last index, so a truncated
            // record never causes an out-of-bounds read.
            if (length < 0 || i + length >= len) break;
            type = scanRecord[i + 1];
            switch (type) {
                // -1 is the signed value of type 0xFF, manufacturer-specific data.
                case -1:
                    // With the 5, 3 prefix, the scene byte comes first and the flag and battery
                    // bytes shift up by one. Without it, the flag is at offset 4 and battery at 5.
                    if (i + 3 < len
                            && scanRecord[i + 2] == 5
                            && scanRecord[i + 3] == 3) {
                        // i + 5 + 1 is the battery byte, the highest index read here, so this one
                        // check covers the scene and flag reads too.
                        if (i + 5 + 1 < len) {
                            scene = scanRecord[i + 4];
                            this.isSettingMode = ((scanRecord[i + 5] & 0x4) != 0);
                            this.batteryCapacity = scanRecord[i + 5 + 1];
                        }
                    } else if (i + 4 + 1 < len) {
                        this.isSettingMode = ((scanRecord[i + 4] & 0x4) != 0);
                        this.batteryCapacity = scanRecord[i + 4 + 1];
                    }
                    break;
                // The name bytes become a String only when no name is set yet, so a name from
                // BluetoothDevice takes precedence.
                case 9:  //0x09
                    byte[] tempName = new byte[length - 1];
                    System.arraycopy(scanRecord, i + 2, tempName, 0, tempName.length);
                    if (this.name == null || name.length() == 0)
                        this.setName(new String(tempName));
                    break;
            }

            i += length + 1;
        }
    }

    /**
     * Reads fields in the order writeToParcel writes them; any change to one must be mirrored in
     * the other.
     */
    public WirelessDoorSensor(Parcel parcel) {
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
    public int describeContents() {
        return 0;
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
        dest.writeByte(isSettingMode ? (byte) 1 : 0);
    }

    /**
     * Android uses this static CREATOR to rebuild instances from a Parcel; 14 is passed unchanged
     * to ParcelableCreator.
     */
    public static final Parcelable.Creator<WirelessDoorSensor> CREATOR = new ParcelableCreator(14);
}
