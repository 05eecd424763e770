package protocol

/** Checks that a frame starts with [header] and returns the rest. */
object FrameHeader {
    fun strip(header: ByteArray, frame: ByteArray): ByteArray {
        if (frame.size < header.size || !frame.copyOf(header.size).contentEquals(header)) throw HeaderException()
        return frame.copyOfRange(header.size, frame.size)
    }
}
