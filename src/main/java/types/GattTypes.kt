/*
 * Enums wrapping Android's GATT permission, property and write-type constants, plus one descriptor
 * UUID.
 */
package types

import android.bluetooth.BluetoothGattCharacteristic
import java.util.UUID

enum class AttributePermission(val mask: Int) {
    READ(BluetoothGattCharacteristic.PERMISSION_READ),
    READ_ENCRYPTED(BluetoothGattCharacteristic.PERMISSION_READ_ENCRYPTED),
    WRITE(BluetoothGattCharacteristic.PERMISSION_WRITE),
    WRITE_ENCRYPTED(BluetoothGattCharacteristic.PERMISSION_WRITE_ENCRYPTED);

    companion object {
        /**
         * Keeps every permission whose mask overlaps value, in declaration order: READ combined
         * with WRITE gives [READ, WRITE], and 0 gives an empty list.
         */
        fun fromValue(value: Int) = entries.filter { it.mask and value != 0 }
    }
}

/**
 * Carries masks only; unlike AttributePermission it has no decoder.
 */
enum class CharacteristicProperty(val mask: Int) {
    PROPERTY_WRITE_NO_RESPONSE(BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE),
    PROPERTY_WRITE(BluetoothGattCharacteristic.PROPERTY_WRITE),
    PROPERTY_NOTIFY(BluetoothGattCharacteristic.PROPERTY_NOTIFY),
    PROPERTY_INDICATE(BluetoothGattCharacteristic.PROPERTY_INDICATE),
    PROPERTY_SIGNED_WRITE(BluetoothGattCharacteristic.PROPERTY_SIGNED_WRITE)
}

object DescriptorUuids {
    /**
     * Parsed once, when DescriptorUuids is first accessed.
     */
    val NOTIFICATION_DESCRIPTOR: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
}

/**
 * value holds the platform write-type constant for each choice.
 */
enum class WriteType(val value: Int) {
    DEFAULT(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT),
    NO_RESPONSE(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE),
    SIGNED(BluetoothGattCharacteristic.WRITE_TYPE_SIGNED)
}
