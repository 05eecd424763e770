/*
 * Builds the parts of an LE scan: BluetoothLe gives the adapter's scanner with its settings, and
 * ScanFilter turns an optional device address and service UUID into a platform filter held by
 * ScanFilterHolder.
 */
package bluetooth

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.os.ParcelUuid
import app.ble.ScanFilterHolder
import common.ScannerConfig
import java.util.UUID

class BluetoothLe(private val context: Context) {
    /** The adapter's LE scanner, or null while Bluetooth is off. */
    val scanner: ScannerConfig?
        get() = context.getSystemService(BluetoothManager::class.java)?.adapter?.bluetoothLeScanner?.let {
            // The getter builds a new ScannerConfig with low-latency settings on every read.
            ScannerConfig(it, ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build())
        }
}

class BleDevice(val device: BluetoothDevice)

class MacFilter(val address: String)

class ScanFilter(mask: MacFilter? = null, service: UUID? = null) : ScanFilterHolder(
    android.bluetooth.le.ScanFilter.Builder().apply {
        /**
         * The platform accepts only uppercase addresses here and throws IllegalArgumentException
         * otherwise; a null mask or service leaves that criterion out, so with both null the
         * filter matches any device.
         */
        mask?.let { setDeviceAddress(it.address.uppercase()) }
        service?.let { setServiceUuid(ParcelUuid(it)) }
    }.build()
)

class ScanFallback
