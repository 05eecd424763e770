package protocol

import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.nio.ByteBuffer

/**
 * Packs fields big-endian: Byte, UByte and Boolean in 1 byte, Short 2, Int and UInt 4, Long 8;
 * a String (UTF-8) or ByteArray as a 1-byte length and its bytes.
 */
fun pack(vararg fields: Any): ByteArray {
    val out = ByteArrayOutputStream()
    val data = DataOutputStream(out)
    for (field in fields) when (field) {
        is Byte -> data.writeByte(field.toInt())
        is UByte -> data.writeByte(field.toInt())
        is Boolean -> data.writeBoolean(field)
        is Short -> data.writeShort(field.toInt())
        is Int -> data.writeInt(field)
        is UInt -> data.writeInt(field.toInt())
        is Long -> data.writeLong(field)
        is String -> pack(field.toByteArray()).let { data.write(it) }
        is ByteArray -> {
            require(field.size < 256) { "field longer than 255 bytes" }
            data.writeByte(field.size)
            data.write(field)
        }
        else -> throw IllegalArgumentException("cannot pack $field")
    }
    return out.toByteArray()
}

/** Reads fields in the layout of [pack]. */
class Fields(bytes: ByteArray) {
    private val buffer = ByteBuffer.wrap(bytes)

    fun byte() = buffer.get().toInt() and 0xff
    fun bool() = byte() != 0
    fun short(): Short = buffer.short
    fun int() = buffer.int
    fun long() = buffer.long
    fun bytes() = ByteArray(byte()).also { buffer.get(it) }
    fun str() = String(bytes())
}
