/*
 * Encodes commands for a water meter and decodes its answers in the pack/Fields layout, behind a
 * fixed two-byte header. ReportTypeMap assigns the op codes. Codec adds the header and op code to
 * a frame and checks the op code and status of an answer. WaterBridge builds each command from the
 * meter's MAC text and the current write or read token. A Command pairs an op with its frame and
 * later parses the reply stored under the same op name into a WaterResult.
 */
package protocol

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

object ProtocolConstants {
    val header = byteArrayOf(0x5A, 0xA5.toByte())
}

object TokenCommand {
    const val code = "token"
}

/** The wire code of each water-meter operation. */
class ReportTypeMap : LinkedHashMap<String, Int>() {
    init {
        listOf(
            TokenCommand.code, "closeValue", "openValue", "clearAvailableQuota", "resetAvailableQuota",
            "setOverdraftQuota", "addWaterQuota", "enablePrepaid", "readMeter"
        ).forEachIndexed { i, op -> put(op, 0x10 + i) }
    }
}

class MacData private constructor(val text: String) {
    companion object {
        /**
         * Copies length bytes from a duplicate, so the caller's buffer position stays where it
         * was. The bytes are decoded with the platform charset.
         */
        fun of(buffer: ByteBuffer, length: Int) = MacData(String(ByteArray(length).also { buffer.duplicate().get(it) }))
    }
}

class WaterToken(val writeToken: Int, val readToken: Int)

data class WaterResult(
    val valveOpen: Boolean,
    val prepaid: Boolean,
    val totalUsage: Int,
    val availableQuota: Int,
    val overdraftQuota: Int
)

sealed class BridgeException(message: String) : Exception(message) {
    class NotImplementedException : BridgeException("not implemented")
}
class HeaderException : BridgeException("bad header")
class ErrorMessageException(val errorMessage: String) : BridgeException(errorMessage)
class ResponseErrorException(val reason: String) : BridgeException(reason)
class UnexpectedResponseException : BridgeException("unexpected response")

/**
 * Water-meter frames: header, op code, payload (1-byte length + fields). Answers: header, op code, status,
 * payload; status 1 carries the meter's error message.
 */
class Codec private constructor(val types: ReportTypeMap) {
    /**
     * The frame is the header, the op code byte, then the fields in a length-prefixed block. An op
     * missing from types throws NoSuchElementException from getValue.
     */
    fun encode(op: String, vararg fields: Any) = ProtocolConstants.header + pack(types.getValue(op).toByte(), pack(*fields))

    /** The payload of an answer to [op], its header already removed. */
    fun decode(op: String, body: ByteArray): Fields = try {
        val fields = Fields(body)
        // An answer for another op is rejected before its status is read.
        if (fields.byte() != types.getValue(op)) throw UnexpectedResponseException()
        val status = fields.byte()
        val payload = fields.bytes()
        when (status) {
            0 -> Fields(payload)
            1 -> throw ErrorMessageException(String(payload))
            else -> throw BridgeException.NotImplementedException()
        }
    } catch (e: BufferUnderflowException) {
        // Only buffer underflow is turned into ResponseErrorException; error and unknown statuses
        // pass through as their own exceptions.
        throw ResponseErrorException("short answer to $op")
    }

    /**
     * The token answer's payload holds two Ints: the write token, then the read token.
     */
    fun decodeToken(body: ByteArray) = decode(TokenCommand.code, body).run { WaterToken(int(), int()) }

    fun createBridge(mac: MacData) = WaterBridge(this, mac)

    companion object {
        fun create(types: ReportTypeMap) = Codec(types)
    }
}

/** Builds the meter's commands with the current tokens: writes carry the write token, reads the read token. */
class WaterBridge(private val codec: Codec, private val mac: MacData) {
    /**
     * Both tokens start at 0 and are read each time a command is built, so they must be set first.
     */
    var writeToken = 0
    var readToken = 0

    val writeHeader: String?
        get() = "expected header " + ProtocolConstants.header.joinToString("") { "%02x".format(it) }

    inner class Command(private val op: String, frame: ByteArray) {
        val commands = mutableMapOf(op to frame)

        /**
         * The reply is looked up under this command's op name, and a missing key throws
         * NoSuchElementException. The header is stripped before decoding, so a wrong header raises
         * HeaderException.
         */
        fun parse(replies: MutableMap<String, ByteArray>) =
            codec.decode(op, FrameHeader.strip(ProtocolConstants.header, replies.getValue(op))).run {
                try {
                    WaterResult(bool(), bool(), int(), int(), int())
                } catch (e: BufferUnderflowException) {
                    throw ResponseErrorException("short meter state")
                }
            }
    }

    /**
     * Write commands send the MAC text as a length-prefixed string, then the write token, then any
     * extra fields.
     */
    private fun write(op: String, vararg fields: Any) = Command(op, codec.encode(op, mac.text, writeToken, *fields))

    fun closeValue() = write("closeValue")
    fun openValue() = write("openValue")
    fun clearAvailableQuota() = write("clearAvailableQuota")
    fun resetAvailableQuota(quota: Int) = write("resetAvailableQuota", quota)
    fun setOverdraftQuota(quota: Int) = write("setOverdraftQuota", quota)
    fun addWaterQuota(quota: Int) = write("addWaterQuota", quota)
    fun enablePrepaid() = write("enablePrepaid")
    /**
     * readMeter is the only command that carries the read token, and it takes no extra fields.
     */
    fun readMeter() = Command("readMeter", codec.encode("readMeter", mac.text, readToken))
}
