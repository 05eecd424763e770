package font

import protocol.HeaderException

/** Checks that a frame starts with [header] and returns the rest. */
object FontFileLoader {
    fun load(header: ByteArray, frame: ByteArray): ByteArray {
        if (frame.size < header.size || !frame.copyOf(header.size).contentEquals(header)) throw HeaderException()
        return frame.copyOfRange(header.size, frame.size)
    }
}
