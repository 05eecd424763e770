package protocol

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import java.nio.ByteBuffer

class ProtocolTest {
    @Test
    fun lockAnswersOtherThanSuccessBecomeTheirExceptions() {
        val bridge = LockBridge.create(pack(LockBridge.Op.HANDSHAKE.code, 0.toByte(), pack(42)))
        assertEquals(42, Fields(bridge.unlock(true)).run { byte(); int() })
        fun answer(status: Int, text: String) = pack(LockBridge.Op.UNLOCK.code, status.toByte(), text.toByteArray())
        assertEquals("jammed", assertThrows(FailedException::class.java) { bridge.parseUnlock(answer(1, "jammed")) }.reason)
        assertEquals("session mismatch", assertThrows(InvalidException::class.java) { bridge.parseUnlock(answer(2, "session mismatch")) }.reason)
        assertThrows(NotImplementedException::class.java) { bridge.parseUnlock(answer(3, "")) }
        assertThrows(UnexpectedException::class.java) { bridge.parseUnlock(pack(LockBridge.Op.VOLUME.code, 0.toByte(), ByteArray(0))) }
        assertThrows(DataException::class.java) { bridge.parseUnlock(byteArrayOf(LockBridge.Op.UNLOCK.code)) }
        bridge.firmware(0u, ByteArray(1))
        assertTrue(bridge.parseFirmware(pack(LockBridge.Op.FIRMWARE.code, 1.toByte(), ByteArray(0))).isFailure)
    }

    @Test
    fun meterAnswersAreCheckedForHeaderOperationAndStatus() {
        val command = Codec.create(ReportTypeMap()).createBridge(MacData.of(ByteBuffer.wrap("0A0B".toByteArray()), 4)).readMeter()
        val code = ReportTypeMap().getValue("readMeter").toByte()
        fun parse(frame: ByteArray) = command.parse(mutableMapOf("readMeter" to frame))
        assertThrows(HeaderException::class.java) { parse(byteArrayOf(1, 2, code)) }
        val expired = ProtocolConstants.header + pack(code, 1.toByte(), "token expired".toByteArray())
        assertEquals("token expired", assertThrows(ErrorMessageException::class.java) { parse(expired) }.errorMessage)
        assertThrows(UnexpectedResponseException::class.java) { parse(ProtocolConstants.header + pack((code + 1).toByte(), 0.toByte(), ByteArray(0))) }
        assertThrows(ResponseErrorException::class.java) { parse(ProtocolConstants.header + byteArrayOf(code)) }
        assertEquals(
            WaterResult(true, false, 9, 8, 7),
            parse(ProtocolConstants.header + pack(code, 0.toByte(), pack(true, false, 9, 8, 7)))
        )
    }
}
