/*
 * Wraps one BluetoothGatt client handle as a read-only property.
 */
package connection

import android.bluetooth.BluetoothGatt

class GattConnection(val bluetoothGatt: BluetoothGatt)
