/*
 * Wraps a platform scan result, reading device from it on each access, and names the callback type
 * that receives a BluetoothStatus.
 */
package com.brarato.mobile.smartdevice

import android.bluetooth.le.ScanResult
import com.brarato.mobile.smartdevice.ble.BluetoothStatus

class BleScanResult(val result: ScanResult) {
    val device get() = result.device
}

typealias StatusCallback = (BluetoothStatus) -> Unit
