/*
 * Wraps a GATT characteristic and its descriptors to expose their UUIDs; descriptors() builds
 * fresh DescriptorInfo wrappers on every call.
 */
package attributes

import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor

class CharacteristicInfo(val gattCharacteristic: BluetoothGattCharacteristic) {
    fun uuid() = gattCharacteristic.uuid
    fun descriptors() = gattCharacteristic.descriptors.map { DescriptorInfo(it) }
}

class DescriptorInfo(val gattDescriptor: BluetoothGattDescriptor) {
    fun uuid() = gattDescriptor.uuid
}
