/*
 * Names the two kinds of GATT write: characteristic or descriptor.
 */
package operations

enum class GattOperation { CHARACTERISTIC_WRITE, DESCRIPTOR_WRITE }
