// Stand-in for the lock vendor SDK's TTLockClient. The locks it reaches are kept in memory by MAC;
// each keeps its clock, its battery and the log of operations done on it. Callbacks answer at once.
package com.ttlock.bl.sdk.api;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;

import com.ttlock.bl.sdk.callback.AddMultiFunctionalKeypadCallback;
import com.ttlock.bl.sdk.callback.ControlLockCallback;
import com.ttlock.bl.sdk.callback.EnterKeypadCardAddingModeCallback;
import com.ttlock.bl.sdk.callback.EnterKeypadFingerprintAddingModeCallback;
import com.ttlock.bl.sdk.callback.GetCardAddingResultCallback;
import com.ttlock.bl.sdk.callback.GetFingerprintAddingResultCallback;
import com.ttlock.bl.sdk.callback.GetOperationLogCallback;
import com.ttlock.bl.sdk.callback.LockCallback;
import com.ttlock.bl.sdk.callback.ModifyFingerprintPeriodCallback;
import com.ttlock.bl.sdk.callback.ModifyICCardPeriodCallback;
import com.ttlock.bl.sdk.callback.SetLockTimeCallback;
import com.ttlock.bl.sdk.entity.ControlLockResult;
import com.ttlock.bl.sdk.entity.LockData;
import com.ttlock.bl.sdk.entity.LockError;
import com.ttlock.bl.sdk.entity.ValidityInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import standin.ttlock.BleDevices;
import standin.ttlock.LockDevice;

public class TTLockClient {
    private static final TTLockClient DEFAULT = new TTLockClient();

    static final class Lock {
        long clockOffset;
        int battery = 100;
        final JSONArray log = new JSONArray();

        long time() {
            return System.currentTimeMillis() + clockOffset;
        }
    }

    private final Map<String, Lock> locks = new HashMap<>();
    private boolean serviceReady;

    public static TTLockClient getDefault() {
        return DEFAULT;
    }

    /**
     * This stub only sets a flag that later calls check, while the SDK's prepareBTService sets up
     * its Bluetooth service.
     */
    public synchronized void prepareBTService(Context context) {
        serviceReady = true;
    }

    public synchronized void stopBTService() {
        serviceReady = false;
    }

    public boolean isBLEEnabled(Context context) {
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public void requestBleEnable(Activity activity) {
        activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1);
    }

    public void stopScanLock() {
        // nothing scans: the stand-in reaches its locks by MAC
    }

    public synchronized void controlLock(int action, String lockData, String lockMac, ControlLockCallback callback) {
        Lock lock = reach(lockData, lockMac, callback);
        if (lock == null) return;
        ControlLockResult result = new ControlLockResult();
        result.controlAction = action;
        // Each call lowers the stored battery by one, whereas the SDK reports the level the lock
        // sends back.
        result.battery = --lock.battery;
        result.lockTime = lock.time();
        result.uniqueid = lock.log.length() + 1;
        try {
            lock.log.put(new JSONObject().put("recordId", result.uniqueid).put("recordType", action)
                    .put("operateDate", result.lockTime));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        callback.onControlLockSuccess(result);
    }

    public synchronized void setLockTime(long timestamp, String lockData, String lockMac, SetLockTimeCallback callback) {
        Lock lock = reach(lockData, lockMac, callback);
        if (lock == null) return;
        lock.clockOffset = timestamp - System.currentTimeMillis();
        callback.onSetTimeSuccess();
    }

    /** The stand-in keeps one log per lock; every log type reads all of it. */
    public synchronized void getOperationLog(int logType, String lockData, String lockMac, GetOperationLogCallback callback) {
        Lock lock = reach(lockData, lockMac, callback);
        if (lock != null) callback.onGetLogSuccess(lock.log.toString());
    }

    private Lock reach(String lockData, String lockMac, LockCallback callback) {
        LockError error = !serviceReady ? LockError.BLE_SERVICE_NOT_READY
                : lockMac == null || !BluetoothAdapter.checkBluetoothAddress(lockMac) ? LockError.LOCK_NOT_FOUND
                : lockData == null || lockData.isEmpty() ? LockError.DATA_FORMAT_ERROR : null;
        if (error != null) {
            callback.onFail(error);
            return null;
        }
        // Any well-formed MAC gets a lock created on first use, so nothing fails for an absent
        // lock, unlike the SDK, which reports a failure when it cannot reach the lock.
        return locks.computeIfAbsent(lockMac, mac -> new Lock());
    }

    // Multifunctional keypad, card and fingerprint calls: the lock is a standin.ttlock.LockDevice in
    // range (BleDevices), reached by the MAC in its lock data.

    public void startScanLock(ScanLockListener listener) {
        // nothing scans: the stand-in reaches its locks by MAC
    }

    public synchronized void addMultifunctionalKeypad(String keypadMac, String lockData,
                                                      AddMultiFunctionalKeypadCallback callback) {
        LockDevice lock = keypadLock(lockData, callback);
        if (lock != null) callback.onAddSuccess(lock.addKeypad(keypadMac));
    }

    public synchronized void enterKeypadCardAddingMode(String lockData, EnterKeypadCardAddingModeCallback callback) {
        LockDevice lock = keypadLock(lockData, callback);
        if (lock == null) return;
        if (lock.enterAddingMode(1)) callback.onEnterAddingMode();
        else callback.onFail(LockError.NO_KEYPAD);
    }

    public synchronized void enterKeypadFingerprintAddingMode(String lockData,
                                                              EnterKeypadFingerprintAddingModeCallback callback) {
        LockDevice lock = keypadLock(lockData, callback);
        if (lock == null) return;
        if (lock.enterAddingMode(2)) callback.onEnterAddingMode();
        else callback.onFail(LockError.NO_KEYPAD);
    }

    public synchronized void getCardAddingResult(String lockData, GetCardAddingResultCallback callback) {
        LockDevice lock = keypadLock(lockData, callback);
        Long id = lock == null ? null : lock.takeAdded(1);
        if (id != null) callback.onGetCardAddingResult(id);
        else if (lock != null) callback.onFail(LockError.NOTHING_READ);
    }

    public synchronized void getFingerprintAddingResult(String lockData, GetFingerprintAddingResultCallback callback) {
        LockDevice lock = keypadLock(lockData, callback);
        Long id = lock == null ? null : lock.takeAdded(2);
        if (id != null) callback.onGetFingerprintAddingResult(id);
        else if (lock != null) callback.onFail(LockError.NOTHING_READ);
    }

    public synchronized void modifyICCardValidityPeriod(ValidityInfo validityInfo, String cardNum, String lockData,
                                                        ModifyICCardPeriodCallback callback) {
        LockDevice lock = keypadLock(lockData, callback);
        if (lock == null) return;
        if (lock.setValidity(1, Long.parseLong(cardNum), validityInfo)) callback.onModifyICCardPeriodSuccess();
        else callback.onFail(LockError.INVALID_PERIOD);
    }

    public synchronized void modifyFingerprintValidityPeriod(ValidityInfo validityInfo, String fingerprintNum,
                                                             String lockData, ModifyFingerprintPeriodCallback callback) {
        LockDevice lock = keypadLock(lockData, callback);
        if (lock == null) return;
        if (lock.setValidity(2, Long.parseLong(fingerprintNum), validityInfo)) callback.onModifyPeriodSuccess();
        else callback.onFail(LockError.INVALID_PERIOD);
    }

    private LockDevice keypadLock(String lockData, LockCallback callback) {
        LockData data = lockData == null ? null : LockData.parse(lockData);
        Object lock = data == null ? null : BleDevices.get(data.lockMac);
        LockError error = !serviceReady ? LockError.BLE_SERVICE_NOT_READY
                : data == null ? LockError.DATA_FORMAT_ERROR
                : !(lock instanceof LockDevice) ? LockError.LOCK_NOT_FOUND : null;
        if (error != null) callback.onFail(error);
        return error == null ? (LockDevice) lock : null;
    }
}
