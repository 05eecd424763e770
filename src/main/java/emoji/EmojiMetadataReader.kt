/*
 * Walks the font's table directory for one tag and returns only that table's bytes.
 */
package emoji

import java.io.IOException
import java.nio.ByteBuffer

/** Finds the emoji metadata ("meta" table) of an OpenType font. */
object EmojiMetadataReader {
    fun read(font: ByteBuffer): ByteBuffer {
        // The table count is the unsigned 16-bit value at offset 4.
        val tables = font.getShort(4).toInt() and 0xFFFF
        for (i in 0 until tables) {
            // Records follow the 12-byte header, 16 bytes each: tag, checksum, offset, length.
            val record = 12 + 16 * i
            if (font.getInt(record) == 0x6D657461) {
                val offset = font.getInt(record + 8)
                val length = font.getInt(record + 12)
                // duplicate leaves the caller's buffer untouched; slice starts the result at index
                // 0.
                return font.duplicate().apply { position(offset); limit(offset + length) }.slice()
            }
        }
        throw IOException("Cannot read metadata.")
    }
}
