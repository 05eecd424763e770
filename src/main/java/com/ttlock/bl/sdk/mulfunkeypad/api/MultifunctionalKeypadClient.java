/*
 * Starts keypad work in two ways. Pairing and card or fingerprint adding fill the shared session
 * with the parsed lock data, validity and caller callback, then ask TTLockClient to run the
 * lock-side step with a callback holding that session. Adding or deleting a lock and DFU mode
 * register the caller's callback in the shared channel under its command type, store the connect
 * parameters and connect to the keypad. Scanning keeps its callback, adapter and scanner in
 * KeypadScanState so stopScanKeypad can stop the same scan.
 */
package com.ttlock.bl.sdk.mulfunkeypad.api;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.ttlock.bl.sdk.api.TTLockClient;
import com.ttlock.bl.sdk.entity.LockData;
import com.ttlock.bl.sdk.entity.ValidityInfo;
import com.ttlock.bl.sdk.keypad.ScanKeypadCallback;
import com.ttlock.bl.sdk.mulfunkeypad.callback.AddCardCallback;
import com.ttlock.bl.sdk.mulfunkeypad.callback.AddFingerprintCallback;
import com.ttlock.bl.sdk.mulfunkeypad.callback.AddLockCallback;
import com.ttlock.bl.sdk.mulfunkeypad.callback.DeleteLockCallback;
import com.ttlock.bl.sdk.mulfunkeypad.callback.EnterDfuModeCallback;
import com.ttlock.bl.sdk.mulfunkeypad.callback.InitKeypadCallback;
import com.ttlock.bl.sdk.mulfunkeypad.callback.MultifunctionalKeypadCallback;
import com.ttlock.bl.sdk.mulfunkeypad.model.ConnectParam;

/**
 * Entry point for multifunctional keypads. Lock-side steps go through TTLockClient; keypad-side
 * commands wait in the shared channel under their command type (1 add lock, 3 delete lock, 5 DFU)
 * until the keypad connects. All requests share the one session of KeypadConnectionHolder.
 */
public class MultifunctionalKeypadClient {

    /**
     * The accessor is only a marker; the constructor stores nothing.
     */
    public MultifunctionalKeypadClient(KeypadClientAccessor accessor) {
    }

    public static MultifunctionalKeypadClient getDefault() {
        return KeypadClientHolder.client;
    }

    public void prepareBTService(Context context) {
        GattCallbackHelper.getInstance().prepare(context);
    }

    /** Pairs a keypad with a lock: the lock adds the keypad, then the keypad adds the lock. */
    public void initMultifunctionalKeypad(String keypadMac, String lockData, InitKeypadCallback callback) {
        KeypadSession session = session(lockData, null, callback);
        // Only pairing sets keypadMac; the other session users leave the earlier value in place.
        session.keypadMac = keypadMac;
        TTLockClient.getDefault().addMultifunctionalKeypad(keypadMac, lockData, new AddKeypadCallback(session));
    }

    /** Adds a card read by the lock's keypad; it is valid for validityInfo. */
    public void addCard(ValidityInfo validityInfo, String lockData, AddCardCallback callback) {
        KeypadSession session = session(lockData, validityInfo, callback);
        TTLockClient.getDefault().enterKeypadCardAddingMode(lockData, new CardAddingModeCallback(session));
    }

    /** Adds a fingerprint read by the lock's keypad; it is valid for validityInfo. */
    public void addFingerprint(ValidityInfo validityInfo, String lockData, AddFingerprintCallback callback) {
        KeypadSession session = session(lockData, validityInfo, callback);
        TTLockClient.getDefault().enterKeypadFingerprintAddingMode(lockData, new FingerprintAddingModeCallback(session));
    }

    public void addLock(String keypadMac, String lockMac, String adminPwd, byte[] specialValue, AddLockCallback callback) {
        ConnectParam param = param(keypadMac, lockMac);
        param.adminPwd = adminPwd;
        param.specialValue = specialValue;
        send(1, param, callback);
    }

    /** Deletes the lock's data from the keypad. */
    public void deleteLock(String keypadMac, String lockMac, DeleteLockCallback callback) {
        send(3, param(keypadMac, lockMac), callback);
    }

    public void enterDfuMode(String keypadMac, EnterDfuModeCallback callback) {
        // DFU needs only the keypad, so the lock MAC is null.
        send(5, param(keypadMac, null), callback);
    }

    public void startScanKeypad(ScanKeypadCallback callback) {
        KeypadScanState state = KeypadScanState.instance;
        state.callback = callback;
        state.adapter = BluetoothAdapter.getDefaultAdapter();
        state.scanner = state.adapter.getBluetoothLeScanner();
        // A new scan callback each start, stored so stopScanKeypad stops this same one.
        state.scanCallback = new KeypadScanCallback(0);
        state.scanner.startScan(state.scanCallback);
    }

    public void stopScanKeypad() {
        KeypadScanState state = KeypadScanState.instance;
        // Stopping before a start or a second time does nothing, since scanCallback is cleared;
        // adapter, scanner and the caller's callback stay stored.
        if (state.scanner != null && state.scanCallback != null) {
            state.scanner.stopScan(state.scanCallback);
        }
        state.scanCallback = null;
    }

    private static KeypadSession session(String lockData, ValidityInfo validityInfo, MultifunctionalKeypadCallback callback) {
        // The session object is shared, so each request replaces the lock data, validity and
        // callback the previous one left there.
        KeypadSession session = KeypadConnectionHolder.instance.session;
        session.lockData = LockData.parse(lockData);
        session.lockDataString = lockData;
        session.validityInfo = validityInfo;
        session.callback = callback;
        return session;
    }

    private static ConnectParam param(String keypadMac, String lockMac) {
        ConnectParam param = new ConnectParam();
        param.keypadMac = keypadMac;
        param.lockMac = lockMac;
        return param;
    }

    private static void send(int commandType, ConnectParam param, MultifunctionalKeypadCallback callback) {
        // The callback and parameters are stored before connecting, so they are in place when the
        // keypad connects.
        KeypadChannelHolder.channel.setCallback(commandType, callback);
        KeypadConnectionHolder.instance.param = param;
        KeypadConnectionHolder.instance.connect(param.keypadMac);
    }
}
