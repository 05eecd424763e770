// Stand-in for the radio between the app and the BLE devices it talks to: the devices in range, by
// MAC. A GATT client made with Android's BluetoothDevice.connectGatt connects when a device is in
// range at that address; what it writes goes to that device, whose answers come back as
// notifications on the main thread.
package standin.ttlock;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ttlock.bl.sdk.entity.FirmwareInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class BleDevices {
    /** A device that answers the frames written to it. */
    public interface Peer {
        List<byte[]> answer(byte[] command);

        FirmwareInfo firmwareInfo();
    }

    private static final int GATT_ERROR = 133;
    private static final Map<String, Object> inRange = new HashMap<>();

    public static synchronized void add(String mac, Object device) {
        inRange.put(mac, device);
    }

    public static synchronized void clear() {
        inRange.clear();
    }

    public static synchronized Object get(String mac) {
        return inRange.get(mac);
    }

    public static FirmwareInfo firmwareInfo(String mac) {
        Object device = get(mac);
        return device instanceof Peer ? ((Peer) device).firmwareInfo() : null;
    }

    public static BluetoothGatt connect(Context context, BluetoothDevice device, BluetoothGattCallback callback) {
        BluetoothGatt gatt = device.connectGatt(context, false, callback);
        boolean found = get(device.getAddress()) != null;
        main(() -> callback.onConnectionStateChange(gatt, found ? BluetoothGatt.GATT_SUCCESS : GATT_ERROR,
                found ? BluetoothProfile.STATE_CONNECTED : BluetoothProfile.STATE_DISCONNECTED));
        return gatt;
    }

    public static void disconnect(BluetoothGatt gatt, BluetoothGattCallback callback) {
        gatt.close();
        main(() -> callback.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS,
                BluetoothProfile.STATE_DISCONNECTED));
    }

    // A write with no device at the other end gets no answer.
    public static void write(BluetoothGatt gatt, BluetoothGattCallback callback,
                             BluetoothGattCharacteristic notify, byte[] value) {
        Object device = gatt == null ? null : get(gatt.getDevice().getAddress());
        if (!(device instanceof Peer)) return;
        for (byte[] reply : ((Peer) device).answer(value)) {
            main(() -> callback.onCharacteristicChanged(gatt, notify, reply));
        }
    }

    public static void startScan(ScanCallback callback) {
        BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner().startScan(callback);
    }

    public static void stopScan(ScanCallback callback) {
        BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner().stopScan(callback);
    }

    private static void main(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
