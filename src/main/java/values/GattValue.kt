/*
 * Carries a byte array by reference; equality is identity, not content.
 */
package values

class GattValue(val data: ByteArray)
