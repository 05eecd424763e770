// Stand-in for a prepaid BLE water meter: valve, usage and quotas, guarded by the tokens it hands out.
package devices

import protocol.FrameHeader
import protocol.Fields
import protocol.ProtocolConstants
import protocol.ReportTypeMap
import protocol.TokenCommand
import protocol.pack
import kotlin.random.Random

class WaterPeer(id: String, mac: String) : PeerDevice(id, mac) {
    private val types = ReportTypeMap()
    private var writeToken = 0
    private var readToken = 0
    var valveOpen = true
    var prepaid = false
    var usage = 0
    var available = 0
    var overdraft = 0

    override fun answer(frame: ByteArray): ByteArray {
        val fields = Fields(FrameHeader.strip(ProtocolConstants.header, frame))
        val code = fields.byte()
        val op = types.entries.first { it.value == code }.key
        val args = Fields(fields.bytes())
        fun reply(status: Int, payload: ByteArray) = ProtocolConstants.header + pack(code.toByte(), status.toByte(), payload)
        if (op == TokenCommand.code) {
            writeToken = Random.nextInt()
            readToken = Random.nextInt()
            return reply(0, pack(writeToken, readToken))
        }
        if (args.str() != id) return reply(1, "not this meter".toByteArray())
        if (args.int() != if (op == "readMeter") readToken else writeToken) return reply(1, "token expired".toByteArray())
        when (op) {
            "closeValue" -> valveOpen = false
            "openValue" -> valveOpen = true
            "clearAvailableQuota" -> available = 0
            "resetAvailableQuota" -> available = args.int()
            "setOverdraftQuota" -> overdraft = args.int()
            "addWaterQuota" -> available += args.int()
            "enablePrepaid" -> prepaid = true
        }
        return reply(0, pack(valveOpen, prepaid, usage, available, overdraft))
    }
}
