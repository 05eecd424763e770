/*
 * Pairs a BLE scanner with the ScanSettings kept alongside it, both read-only.
 */
package common

import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanSettings

class ScannerConfig(val leScanner: BluetoothLeScanner, val settings: ScanSettings)
