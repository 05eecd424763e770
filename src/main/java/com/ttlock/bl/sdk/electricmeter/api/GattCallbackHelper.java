/*
 * Bridges electric meter GATT events to the command chain. A single static instance sets the
 * service, write and notify UUIDs, and posts connection, disconnection and incoming-data work onto
 * the main thread. handleResponse turns each reply into an upper-case hex string and stores it as
 * the random-key reply or the execute reply, depending on the current command. It then loads the
 * next command and usage from requestResult and enqueues again, so each reply drives the next
 * step.
 */
package com.ttlock.bl.sdk.electricmeter.api;

import app.dispatch.TaskRunnable;

import android.bluetooth.BluetoothDevice;

import com.ttlock.bl.sdk.base.BaseGattCallbackHelper;
import com.ttlock.bl.sdk.electricmeter.callback.ElectricMeterCallback;
import com.ttlock.bl.sdk.electricmeter.model.ElectricMeter;
import com.ttlock.bl.sdk.electricmeter.model.ElectricMeterError;
import com.ttlock.bl.sdk.util.DigitUtil;

import electricmeter.ElectricMeterCommand;
import electricmeter.MeterCallbackTask;
import electricmeter.MeterRegistryHolder;

public class GattCallbackHelper extends BaseGattCallbackHelper<ElectricMeter> {
    /**
     * Created eagerly when the class loads; getInstance always returns this object.
     */
    private static GattCallbackHelper instance = new GattCallbackHelper();

    public String UUID_SERVICE = "00001910-0000-1000-8000-00805f9b34fb";
    public String UUID_WRITE = "0000fff2-0000-1000-8000-00805f9b34fb";
    public String UUID_NODIFY = "0000fff4-0000-1000-8000-00805f9b34fb";

    public boolean isInitSuccess;

    public GattCallbackHelper() {
        // Field initializers run before this constructor body, so the values passed here are the
        // strings declared above.
        setUUID_SERVICE(UUID_SERVICE);
        setUUID_WRITE(UUID_WRITE);
        setUUID_NODIFY(UUID_NODIFY);
    }

    public static GattCallbackHelper getInstance() {
        return instance;
    }

    public void connect(String address) {
        // getRemoteDevice throws IllegalArgumentException if the address is not a valid Bluetooth
        // MAC string; otherwise the device is wrapped as an ElectricMeter for the base connect.
        BluetoothDevice btDevice = mBluetoothAdapter.getRemoteDevice(address);
        super.connect(new ElectricMeter(btDevice));
    }

    @Override
    public void disconnectedCallback() {
        // Posted to the main thread; connectCallback posts the same task type with 1 instead of 0.
        mAppExecutor.mainThread().execute(new MeterCallbackTask(this, 0));
    }

    @Override
    public void connectCallback() {
        mAppExecutor.mainThread().execute(new MeterCallbackTask(this, 1));
    }

    @Override
    public void doWithData(final byte[] data) {
        // Hands the received bytes to handleResponse on the main thread.
        mAppExecutor.mainThread().execute(new TaskRunnable(data, 28));
    }

    @Override
    public void noResponseCallback() {
        // Fails whichever callback is registered with METER_NO_RESPONSE; if none is registered,
        // nothing happens.
        ElectricMeterCallback callback = MeterRegistryHolder.registry.getCallback();
        if (callback != null) {
            callback.onFail(ElectricMeterError.METER_NO_RESPONSE);
        }
    }

    public static void handleResponse(byte[] value) {
        ElectricMeterCommand api = ElectricMeterClient.getDefault().getSdkApi();
        String resStr = DigitUtil.byteArrayToUpperHexString(value);
        // Appends 0D0A, hex for CR LF, to every reply string.
        resStr += "0D0A";
        // Only a reply to GET_RANDOM_KEY goes to randomResponse; replies to any other command go
        // to executeResponse.
        if (!api.command.equals("GET_RANDOM_KEY")) {
            api.executeResponse =resStr;
        } else {
            api.randomResponse = resStr;
        }
        // Command and usage are replaced before enqueue, so the reply just stored triggers the
        // following step.
        api.command = api.requestResult.getNextCommand();
        api.commandUsage = api.requestResult.getNextCommandUsage();

        api.enqueue();
    }

}
