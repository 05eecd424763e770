/*
 * Public entry point for electric meter operations. Each operation validates its address or mac
 * and fails at once with DATA_FORMAT_ERROR if it is empty. Otherwise it registers its callback in
 * the shared registry under an integer slot and packs its arguments into a ConnectParam on
 * CallbackHolder.callback. It then sets commandUsage to the target operation and command to
 * GET_RANDOM_KEY, and enqueues on the one shared ElectricMeterCommand;
 * GattCallbackHelper.handleResponse advances that chain on each reply. Because connectParam and
 * the mApi command fields are shared, starting another operation overwrites the values of the
 * previous one.
 */
package com.ttlock.bl.sdk.electricmeter.api;

import android.content.Context;
import android.text.TextUtils;

import com.ttlock.bl.sdk.base.BaseClient;
import com.ttlock.bl.sdk.base.BaseScanManager;
import com.ttlock.bl.sdk.electricmeter.callback.AddCallback;
import com.ttlock.bl.sdk.electricmeter.callback.ChargeCallback;
import com.ttlock.bl.sdk.electricmeter.callback.ClearRemainingElectricityCallback;
import com.ttlock.bl.sdk.electricmeter.callback.ConnectCallback;
import com.ttlock.bl.sdk.electricmeter.callback.DeleteCallback;
import com.ttlock.bl.sdk.electricmeter.callback.ElectricMeterCallback;
import com.ttlock.bl.sdk.electricmeter.callback.EnterUpgradeModeCallback;
import com.ttlock.bl.sdk.electricmeter.callback.GetFeatureValueCallback;
import com.ttlock.bl.sdk.electricmeter.callback.ReadDataCallback;
import com.ttlock.bl.sdk.electricmeter.callback.ScanElectricMeterCallback;
import com.ttlock.bl.sdk.electricmeter.callback.SetMaxPowerCallback;
import com.ttlock.bl.sdk.electricmeter.callback.SetPowerOnOffCallback;
import com.ttlock.bl.sdk.electricmeter.callback.SetRemainingElectricityCallback;
import com.ttlock.bl.sdk.electricmeter.callback.SetWorkModeCallback;
import com.ttlock.bl.sdk.electricmeter.model.ConnectParam;
import com.ttlock.bl.sdk.electricmeter.model.ElectricMeter;
import com.ttlock.bl.sdk.electricmeter.model.ElectricMeterError;
import com.ttlock.bl.sdk.util.LogUtil;

import electricmeter.CallbackHolder;
import electricmeter.ElectricMeterCommand;
import electricmeter.ElectricMeterHolder;
import electricmeter.MeterRegistryHolder;

import java.util.HashMap;

public class ElectricMeterClient extends BaseClient<ElectricMeterCommand> {
    // Lets the singleton holder reach the private constructor.
    public ElectricMeterClient(ClientAccessor accessor) {
        this();
    }

    private ElectricMeterClient() {
        // mApi is created once per client, and getSdkApi exposes this same instance to
        // GattCallbackHelper.handleResponse.
        mApi = new ElectricMeterCommand();
    }

    public static ElectricMeterClient getDefault() {
        // Returns the instance held by ElectricMeterHolder, so all callers share one client and
        // one command state.
        return ElectricMeterHolder.client;
    }

    public ElectricMeterCommand getSdkApi() {
        return mApi;
    }

    /**
     * A null meter fails at once. Otherwise the callback goes into slot 11 and the registry's
     * connectCallback is set to CallbackHolder.callback, both before the GATT connect call.
     */
    public void connect(ElectricMeter meter, ConnectCallback callback) {
        if (meter == null) {
            callback.onFail(ElectricMeterError.DATA_FORMAT_ERROR);
        } else {
            MeterRegistryHolder.registry.setCallback(11, callback);
            MeterRegistryHolder.registry.connectCallback = CallbackHolder.callback;
            GattCallbackHelper.getInstance().connect(meter);
        }
    }

    /**
     * Same as the meter overload, but the helper resolves the device from the address string; null
     * or empty fails with DATA_FORMAT_ERROR.
     */
    public void connect(String address, ConnectCallback callback) {
        if (TextUtils.isEmpty(address)) {
            callback.onFail(ElectricMeterError.DATA_FORMAT_ERROR);
        } else {
            MeterRegistryHolder.registry.setCallback(11, callback);
            MeterRegistryHolder.registry.connectCallback = CallbackHolder.callback;
            GattCallbackHelper.getInstance().connect(address);
        }
    }

    /**
     * Any pending callback is failed with ELECTRIC_METER_CONNECT_FAIL before the link is dropped,
     * so a caller waiting on an operation still gets an answer.
     */
    public void disconnect() {
        ElectricMeterCallback callback = MeterRegistryHolder.registry.getCallback();
        if (callback != null) {
            callback.onFail(ElectricMeterError.ELECTRIC_METER_CONNECT_FAIL);
        }
        GattCallbackHelper.getInstance().disconnect();
    }

    /**
     * Map form of add: it requires a non-empty "mac" entry, passes the whole map to ConnectParam
     * and also sets mac on its own.
     */
    public void add(HashMap<String, String> params, AddCallback callback) {
        if (params == null || TextUtils.isEmpty(params.get("mac"))) {
            LogUtil.d("mac:" + (params == null ? null : params.get("mac")));
            callback.onFail(ElectricMeterError.DATA_FORMAT_ERROR);
        } else {
            MeterRegistryHolder.registry.setCallback(1, callback);
            ConnectParam param = new ConnectParam();
            param.setParams(params);
            if (!TextUtils.isEmpty(params.get("mac"))) {
                param.setMac(params.get("mac"));
            }
            // connectParam is a single shared slot, so a later call replaces these parameters.
            CallbackHolder.callback.connectParam = param;
            // commandUsage names the goal (binding here) while command is the first step; every
            // operation in this class begins with GET_RANDOM_KEY.
            this.mApi.commandUsage = "BATCH_BIND";
            this.mApi.command = "GET_RANDOM_KEY";
            // Sends the current command. The reply reaches GattCallbackHelper.handleResponse,
            // which sets the next command and usage and enqueues again.
            this.mApi.enqueue();
        }
    }

    /**
     * Field-by-field form of add. Only mac is checked, so name may be null and mode and price are
     * passed through unchecked.
     */
    public void add(String name, String mac, int mode, double price, AddCallback callback) {
        if (TextUtils.isEmpty(mac)) {
            callback.onFail(ElectricMeterError.DATA_FORMAT_ERROR);
        } else {
            MeterRegistryHolder.registry.setCallback(1, callback);
            ConnectParam param = new ConnectParam();
            param.setName(name);
            param.setMac(mac);
            param.setPayMode(mode);
            param.setPrice(price);
            CallbackHolder.callback.connectParam = param;
            this.mApi.commandUsage = "BATCH_BIND";
            this.mApi.command = "GET_RANDOM_KEY";
            this.mApi.enqueue();
        }
    }

    /**
     * Uses slot 3; mode and price go through setPayMode and setPrice, the same setters add uses.
     */
    public void setWorkMode(String address, int mode, double price, SetWorkModeCallback callback) {
        if (TextUtils.isEmpty(address)) {
            callback.onFail(ElectricMeterError.DATA_FORMAT_ERROR);
        } else {
            MeterRegistryHolder.registry.setCallback(3, callback);
            ConnectParam param = new ConnectParam();
            param.setMac(address);
            param.setPayMode(mode);
            param.setPrice(price);
            CallbackHolder.callback.connectParam = param;
            this.mApi.commandUsage = "UPDATE_PAY_MODE";
            this.mApi.command = "GET_RANDOM_KEY";
            this.mApi.enqueue();
        }
    }

    /**
     * Uses slot 4; power is stored as given, with no range check here.
     */
    public void setMaxPower(String address, int power, SetMaxPowerCallback callback) {
        if (TextUtils.isEmpty(address)) {
            callback.onFail(ElectricMeterError.DATA_FORMAT_ERROR);
        } else {
            MeterRegistryHolder.registry.setCallback(4, callback);
            ConnectParam param = new ConnectParam();
            param.setMac(address);
            param.setMaxPower(power);
            CallbackHolder.callback.connectParam = param;
            this.mApi.commandUsage = "UPDATE_MAX_POWER";
            this.mApi.command = "GET_RANDOM_KEY";
            this.mApi.enqueue();
        }
    }

    /**
     * Uses slot 5; the boolean chooses on or off through setPowerOn.
     */
    public void setPowerOnOff(String address, boolean isPowerOn, SetPowerOnOffCallback callback) {
        if (TextUtils.isEmpty(address)) {
            callback.onFail(ElectricMeterError.DATA_FORMAT_ERROR);
        } else {
            MeterRegistryHolder.registry.setCallback(5, callback);
            ConnectParam param = new ConnectParam();
            param.setMac(address);
            param.setPowerOn(isPowerOn);
            CallbackHolder.callback.connectParam = param;
            this.mApi.commandUsage = "SET_ON_OFF";
            this.mApi.command = "GET_RANDOM_KEY";
            this.mApi.enqueue();
        }
    }

    /**
     * Needs only the address; uses slot 6 and usage CLEAR_METER.
     */
    public void clearRemainingElectricity(String address, ClearRemainingElectricityCallback callback) {
        if (TextUtils.isEmpty(address)) {
            callback.onFail(ElectricMeterError.DATA_FORMAT_ERROR);
        } else {
            MeterRegistryHolder.registry.setCallback(6, callback);
            ConnectParam param = new ConnectParam();
            param.setMac(address);
            CallbackHolder.callback.connectParam = param;
            this.mApi.commandUsage = "CLEAR_METER";
            this.mApi.command = "GET_RANDOM_KEY";
            this.mApi.enqueue();
        }
    }

    /**
     * Uses slot 7 and usage QUERY_STATE; only the address is packed.
     */
    public void readData(String address, ReadDataCallback callback) {
        if (TextUtils.isEmpty(address)) {
            callback.onFail(ElectricMeterError.DATA_FORMAT_ERROR);
        } else {
            MeterRegistryHolder.registry.setCallback(7, callback);
            ConnectParam param = new ConnectParam();
            param.setMac(address);
            CallbackHolder.callback.connectParam = param;
            this.mApi.commandUsage = "QUERY_STATE";
            this.mApi.command = "GET_RANDOM_KEY";
            this.mApi.enqueue();
        }
    }

    /**
     * Uses slot 2 and BATCH_UN_BIND, the counterpart of add's slot 1 and BATCH_BIND.
     */
    public void delete(String address, DeleteCallback callback) {
        if (TextUtils.isEmpty(address)) {
            callback.onFail(ElectricMeterError.DATA_FORMAT_ERROR);
        } else {
            MeterRegistryHolder.registry.setCallback(2, callback);
            ConnectParam param = new ConnectParam();
            param.setMac(address);
            CallbackHolder.callback.connectParam = param;
            this.mApi.commandUsage = "BATCH_UN_BIND";
            this.mApi.command = "GET_RANDOM_KEY";
            this.mApi.enqueue();
        }
    }

    /**
     * Uses slot 8 and usage UPGRADE_METER.
     */
    public void enterUpgradeMode(String address, EnterUpgradeModeCallback callback) {
        if (TextUtils.isEmpty(address)) {
            callback.onFail(ElectricMeterError.DATA_FORMAT_ERROR);
        } else {
            MeterRegistryHolder.registry.setCallback(8, callback);
            ConnectParam param = new ConnectParam();
            param.setMac(address);
            CallbackHolder.callback.connectParam = param;
            this.mApi.commandUsage = "UPGRADE_METER";
            this.mApi.command = "GET_RANDOM_KEY";
            this.mApi.enqueue();
        }
    }

    /**
     * Uses slot 9 and usage QUERY_FEATURE_VALUE.
     */
    public void getFeatureValue(String address, GetFeatureValueCallback callback) {
        if (TextUtils.isEmpty(address)) {
            callback.onFail(ElectricMeterError.DATA_FORMAT_ERROR);
        } else {
            MeterRegistryHolder.registry.setCallback(9, callback);
            ConnectParam param = new ConnectParam();
            param.setMac(address);
            CallbackHolder.callback.connectParam = param;
            this.mApi.commandUsage = "QUERY_FEATURE_VALUE";
            this.mApi.command = "GET_RANDOM_KEY";
            this.mApi.enqueue();
        }
    }

    /**
     * totalPrice goes to setChargeAmount and amount to setChargeKwh; neither value is checked
     * here. Uses slot 10.
     */
    public void recharge(String address, double totalPrice, double amount, ChargeCallback callback) {
        if (TextUtils.isEmpty(address)) {
            callback.onFail(ElectricMeterError.DATA_FORMAT_ERROR);
        } else {
            MeterRegistryHolder.registry.setCallback(10, callback);
            ConnectParam param = new ConnectParam();
            param.setMac(address);
            param.setChargeAmount(totalPrice);
            param.setChargeKwh(amount);
            CallbackHolder.callback.connectParam = param;
            this.mApi.commandUsage = "CHARGE";
            this.mApi.command = "GET_RANDOM_KEY";
            this.mApi.enqueue();
        }
    }

    /**
     * The only operation that also rejects an empty second argument. electricity stays a string in
     * setRemainderKwh. Uses slot 12.
     */
    public void setRemainingElectricity(String address, String electricity, SetRemainingElectricityCallback callback) {
        if (TextUtils.isEmpty(address) || TextUtils.isEmpty(electricity)) {
            callback.onFail(ElectricMeterError.DATA_FORMAT_ERROR);
        } else {
            MeterRegistryHolder.registry.setCallback(12, callback);
            ConnectParam param = new ConnectParam();
            param.setMac(address);
            param.setRemainderKwh(electricity);
            CallbackHolder.callback.connectParam = param;
            this.mApi.commandUsage = "SET_REMAINDER_KWH";
            this.mApi.command = "GET_RANDOM_KEY";
            this.mApi.enqueue();
        }
    }

    @Override
    public void prepareBTService(Context context) {
        // Delegates to the shared GATT helper with the given context.
        GattCallbackHelper.getInstance().prepare(context);
    }

    public void startScan(ScanElectricMeterCallback callback) {
        // Scans for advertisements with this service UUID through the shared BaseScanManager,
        // passing callback along.
        BaseScanManager.getInstance().startScan("00001410-0000-1000-8000-00805f9b34fb", callback);
    }

    public void stopScan() {
        BaseScanManager.getInstance().stopScan();
    }

    /**
     * Stored on mApi, the same object every operation enqueues on.
     */
    public void setClientParam(String url, String clientId, String accessToken) {
        this.mApi.url = url;
        this.mApi.clientId = clientId;
        this.mApi.accessToken = accessToken;
    }
}
