/*
 * Keeps one helper, shared through getInstance, set up with fixed service, write and notify UUIDs.
 * connect turns a MAC into a WirelessKeypad for the base helper. The link and data callbacks are
 * handed to the main thread as tasks, so listeners run there, and a successful connect first
 * records init success and the firmware info.
 */
package com.ttlock.bl.sdk.mulfunkeypad.api;

import android.bluetooth.BluetoothDevice;

import com.ttlock.bl.sdk.base.BaseGattCallbackHelper;
import com.ttlock.bl.sdk.device.WirelessKeypad;
import com.ttlock.bl.sdk.entity.FirmwareInfo;
import com.ttlock.bl.sdk.mulfunkeypad.model.InitMultifunctionalKeypadResult;

/**
 * The single GATT link to a multifunctional keypad, the twin of the meter's helper. Link events reach
 * the main thread as ConnectStateTask (0 no response, 1 failed or disconnected, 2 connected) and
 * replies as CommandResultTask.
 */
public class GattCallbackHelper extends BaseGattCallbackHelper<WirelessKeypad> {
    private static final GattCallbackHelper instance = new GattCallbackHelper();

    public boolean isInitSuccess;
    public InitMultifunctionalKeypadResult addLockResult;
    public FirmwareInfo firmwareInfo;

    public GattCallbackHelper() {
        // Set in the constructor, so they are in place before any connect.
        setUUID_SERVICE("00001910-0000-1000-8000-00805f9b34fb");
        setUUID_WRITE("0000fff2-0000-1000-8000-00805f9b34fb");
        setUUID_NODIFY("0000fff4-0000-1000-8000-00805f9b34fb");
    }

    public static GattCallbackHelper getInstance() {
        return instance;
    }

    public void connect(String mac) {
        // getRemoteDevice throws IllegalArgumentException for a malformed MAC.
        BluetoothDevice btDevice = mBluetoothAdapter.getRemoteDevice(mac);
        super.connect(new WirelessKeypad(btDevice));
    }

    @Override
    public void connectCallback() {
        isInitSuccess = true;
        // Read before the task is posted, so it is set by the time the status 2 task runs.
        firmwareInfo = getFirmwareInfo();
        mAppExecutor.mainThread().execute(new ConnectStateTask(this, 2));
    }

    @Override
    public void disconnectedCallback() {
        mAppExecutor.mainThread().execute(new ConnectStateTask(this, 1));
    }

    @Override
    public void noResponseCallback() {
        mAppExecutor.mainThread().execute(new ConnectStateTask(this, 0));
    }

    @Override
    public void doWithData(byte[] data) {
        // The data array is handed to the task as is, not copied.
        mAppExecutor.mainThread().execute(new CommandResultTask(this, data));
    }
}
