/*
 * Open wrapper that exposes one platform Bluetooth LE scan filter as it is.
 */
package app.ble

open class ScanFilterHolder(val fwkScanFilter: android.bluetooth.le.ScanFilter)
