/*
 * Wraps as GattValue the platform's descriptor values that turn notifications or indications on,
 * or both off.
 */
package ble.gatt

import android.bluetooth.BluetoothGattDescriptor
import values.GattValue

object CccdValues {
    val ENABLE_NOTIFICATION = GattValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)
    val ENABLE_INDICATION = GattValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE)
    val DISABLE = GattValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE)
}
