// Stand-in for the BLE devices the smart-device SDK talks to (locks, water meters): each peer keeps its
// state and answers the frames written to it. Whoever carries its link sets [notify].
package devices

abstract class PeerDevice(val id: String, val mac: String) {
    /** Sends a frame from the device to the connected client. */
    var notify: (ByteArray) -> Unit = {}

    open val advertisesService = true

    abstract fun answer(frame: ByteArray): ByteArray

    /** A frame the device sends by itself a moment later (a card held to the reader, a finger pressed). */
    protected fun notifyLater(frame: ByteArray) {
        Thread {
            Thread.sleep(400)
            notify(frame)
        }.start()
    }

    /** Flags, the NUS service UUID if advertised, and manufacturer data holding the id's bytes. */
    fun advertisement(): ByteArray {
        val service = if (advertisesService) byteArrayOf(17, 7) + NUS_LE else ByteArray(0)
        val data = byteArrayOf(-1, -1) + id.chunked(2).map { it.toInt(16).toByte() }
        return byteArrayOf(2, 1, 6) + service + byteArrayOf((data.size + 1).toByte(), -1) + data
    }

    companion object {
        private val NUS_LE = java.util.UUID.fromString("6E400001-B5A3-F393-E0A9-E50E24DCCA9E").let {
            java.nio.ByteBuffer.allocate(16).putLong(it.mostSignificantBits).putLong(it.leastSignificantBits).array().reversedArray()
        }
    }
}
