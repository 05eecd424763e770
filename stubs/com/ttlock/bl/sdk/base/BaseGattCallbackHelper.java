// Stand-in for the TTLock SDK's BaseGattCallbackHelper: one GATT client link over Android's BluetoothGatt
// to a device stand-in (standin.ttlock.BleDevices). Subclasses hear connect, disconnect, data and a
// missing answer.
package com.ttlock.bl.sdk.base;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ttlock.bl.sdk.device.TTDevice;
import com.ttlock.bl.sdk.entity.FirmwareInfo;

import java.util.UUID;
import java.util.concurrent.Executor;

import standin.ttlock.BleDevices;

public class BaseGattCallbackHelper<T extends TTDevice> {
    private static final long RESPONSE_TIMEOUT_MS = 5000;

    public static final class AppExecutors {
        public Executor mainThread() {
            return new Handler(Looper.getMainLooper())::post;
        }
    }

    protected BluetoothAdapter mBluetoothAdapter;
    protected final AppExecutors mAppExecutor = new AppExecutors();
    public T device;
    private Context context;
    private BluetoothGatt gatt;
    private FirmwareInfo firmwareInfo;
    private String uuidNotify;
    private Handler timeoutHandler;
    private final Runnable noResponse = this::noResponseCallback;

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                firmwareInfo = BleDevices.firmwareInfo(g.getDevice().getAddress());
                connectCallback();
            } else {
                timeouts().removeCallbacks(noResponse);
                disconnectedCallback();
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value) {
            timeouts().removeCallbacks(noResponse);
            doWithData(value);
        }
    };

    public void setUUID_SERVICE(String uuid) {
    }

    public void setUUID_WRITE(String uuid) {
    }

    public void setUUID_NODIFY(String uuid) {
        this.uuidNotify = uuid;
    }

    public void prepare(Context context) {
        this.context = context.getApplicationContext();
        mBluetoothAdapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    public void connect(T device) {
        if (gatt != null) gatt.close();
        this.device = device;
        gatt = BleDevices.connect(context, device.device, gattCallback);
    }

    public void disconnect() {
        if (gatt != null) BleDevices.disconnect(gatt, gattCallback);
        gatt = null;
    }

    public void sendCommand(byte[] command) {
        timeouts().postDelayed(noResponse, RESPONSE_TIMEOUT_MS);
        BleDevices.write(gatt, gattCallback, new BluetoothGattCharacteristic(UUID.fromString(uuidNotify),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0), command);
    }

    public FirmwareInfo getFirmwareInfo() {
        return firmwareInfo;
    }

    private Handler timeouts() {
        if (timeoutHandler == null) timeoutHandler = new Handler(Looper.getMainLooper());
        return timeoutHandler;
    }

    public void connectCallback() {
    }

    public void disconnectedCallback() {
    }

    public void doWithData(byte[] data) {
    }

    public void noResponseCallback() {
    }
}
