/*
 * Shared holder for keypad scanning: its single instance keeps the listener that receives type 0
 * scan results, along with adapter, scanner and scan callback fields.
 */
package com.ttlock.bl.sdk.mulfunkeypad.api;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;

import com.ttlock.bl.sdk.keypad.ScanKeypadCallback;

public final class KeypadScanState {

    public static final KeypadScanState instance = new KeypadScanState();
    public ScanKeypadCallback callback;
    public BluetoothAdapter adapter;
    public BluetoothLeScanner scanner;
    public KeypadScanCallback scanCallback;
}
