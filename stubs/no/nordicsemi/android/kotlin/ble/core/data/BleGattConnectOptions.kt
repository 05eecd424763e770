// Stand-in for the Nordic Kotlin BLE library's connection options and connection states.
package no.nordicsemi.android.kotlin.ble.core.data

class BleGattConnectOptions(val autoConnect: Boolean = false, val timeoutMillis: Long = 5000)

/** In the order of android.bluetooth.BluetoothProfile's STATE_* values. */
enum class GattConnectionState { STATE_DISCONNECTED, STATE_CONNECTING, STATE_CONNECTED, STATE_DISCONNECTING }
