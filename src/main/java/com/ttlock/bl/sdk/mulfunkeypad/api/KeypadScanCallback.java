/*
 * One BLE scan callback class serves several scanners, and scanType picks which manager's listener
 * gets each result or failure. Types 0 and 2 deliver results as WirelessKeypad, and type 1
 * delivers an ExtendedBluetoothDevice to the gateway listener. Any other type delivers a Remote to
 * the remote listener.
 */
package com.ttlock.bl.sdk.mulfunkeypad.api;

import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;

import com.ttlock.bl.sdk.api.ExtendedBluetoothDevice;
import com.ttlock.bl.sdk.device.Remote;
import com.ttlock.bl.sdk.device.WirelessKeypad;
import com.ttlock.bl.sdk.gateway.api.GatewayScanManager;
import com.ttlock.bl.sdk.keypad.KeypadScanManager;
import com.ttlock.bl.sdk.remote.api.RemoteScanManager;
import com.ttlock.bl.sdk.util.LogUtil;

public final class KeypadScanCallback extends ScanCallback {
    // selects the scanner whose callback receives the results
    public final int scanType;

    public KeypadScanCallback(int scanType) {
        super();
        this.scanType = scanType;
    }

    @Override
    public void onScanFailed(int errorCode) {
        super.onScanFailed(errorCode);

        switch (this.scanType) {
            case 0:
                KeypadScanState.instance.callback.onScanFailed(errorCode);
                break;
            case 1:
                GatewayScanManager.instance.callback.onScanFailed(errorCode);
                break;
            case 2:
                KeypadScanManager.instance.callback.onScanFailed(errorCode);
                break;
            default:
                // For scan types other than 0 to 2, a failure is only logged as a warning, while
                // results for those types still reach the remote listener.
                LogUtil.w("errorCode:" + errorCode);
                break;
        }
    }

    @Override
    public void onScanResult(int callbackType, ScanResult scanResult) {
        super.onScanResult(callbackType, scanResult);

        switch (this.scanType) {
            case 0:
                // Each result is wrapped in a new device object, so listeners receive a fresh
                // instance per scan result.
                KeypadScanState.instance.callback.onScanKeyboardSuccess(new WirelessKeypad(scanResult));
                break;
            case 1:
                GatewayScanManager.instance.callback.onScanGatewaySuccess(new ExtendedBluetoothDevice(scanResult));
                break;
            case 2:
                KeypadScanManager.instance.callback.onScanKeyboardSuccess(new WirelessKeypad(scanResult));
                break;
            default:
                RemoteScanManager.instance.callback.onScanRemote(new Remote(scanResult));
                break;
        }
    }
}
