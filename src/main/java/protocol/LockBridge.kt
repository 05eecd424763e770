/*
 * Builds framed commands for a lock and parses its replies, both in the pack/Fields layout. A
 * session starts with the companion's handshake frame. create reads the session id from the
 * handshake answer, and every later command carries that id. Each command method records its op in
 * last, and the parse methods check the reply's op code against it. A reply must therefore be
 * parsed after the command it answers and before the next command is built. The companion also
 * fetches server time and firmware metadata through SdkSession on the IO dispatcher.
 */
package protocol

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import lock.CardReaderMode
import lock.KeyExchangeMethod
import lock.LockInfo
import lock.LogPage
import lock.SwitchState
import model.SdkSession
import org.json.JSONObject
import java.nio.BufferUnderflowException

/**
 * The ordinals of these enums go on the wire as one byte each, so reordering their constants
 * changes the bytes sent.
 */
typealias KeyStatus = lock.KeyStatus
typealias CardType = lock.CardType
typealias AlarmDay = lock.AlarmDay

data class KeyList(
    val keys: List<Int>,
    val passwords: List<Int>,
    val fingerprints: List<Int>,
    val nextStartId: Short,
    val hasNext: Boolean
)

enum class CardState { ADD, EFFECTIVE }

data class CardResult(val state: CardState, val cardId: UInt, val cardNo: String)

data class FingerprintResult(val id: UInt)

/** A firmware image on the SDK server. */
class FirmwareInfo(private val path: String, val md5: String) {
    /**
     * Fetches the image bytes from path through the shared SdkSession on the calling thread.
     */
    fun readBytes() = SdkSession.getInstance().get(path)
}

/**
 * These are errors raised while parsing a reply. DataException keeps the raw bytes that could not
 * be read.
 */
sealed class ResponseException(message: String) : Exception(message)
class DataException(val data: ByteArray) : ResponseException("malformed response")
class FailedException(val reason: String) : ResponseException(reason)
class InvalidException(val reason: String) : ResponseException(reason)
class UnexpectedException : ResponseException("unexpected response")
class NotImplementedException : ResponseException("not implemented")

/**
 * Builds the commands of one lock session and parses the lock's answers.
 * Request: op code, session id (Int), payload (1-byte length + fields). Answer: op code, status, payload;
 * a failed or invalid status carries the lock's reason as text.
 */
class LockBridge private constructor(private val session: Int) {
    /**
     * Wire codes follow declaration order starting at 1: HANDSHAKE is 1, CONFIRM 2, GET_KEYS 3.
     * Inserting or moving a constant shifts every later code.
     */
    enum class Op {
        HANDSHAKE, CONFIRM, GET_KEYS, FIRMWARE, DFU, CLEAN_PASSWORD, CARD_STATUS, FINGERPRINT_STATUS,
        PASSWORD_STATUS, FACTORY_RESET, UNLOCK, CARD_TYPE, DELETE_FINGERPRINT, VOLUME, EXCHANGE_KEY,
        STATUS_INFO, START_ADD_CARD, ADD_PASSWORD, REMOVE_PASSWORD, START_ADD_FINGERPRINT, FINGERPRINT_EFFECT,
        REMOVE_CARD, EFFECTIVE_CARD, MODIFY_PASSWORD, MODIFY_FINGERPRINT, MODIFY_CARD, EXPIRED_ALARM, SYN_TIME,
        RESET_BUTTON, PRY_ALARM, AUTO_BLOCKING, GET_LOG, FREEZE_POLICY;

        val code get() = (ordinal + 1).toByte()
    }

    /**
     * Holds the op of the most recent command, which the reply parsers expect back. It starts as
     * CONFIRM.
     */
    private var last = Op.CONFIRM

    /**
     * The frame is the op code byte, the session Int, then the fields packed into a
     * length-prefixed block. For example, confirm gives 6 bytes: op 2, four session bytes, then
     * length 0.
     */
    private fun cmd(op: Op, vararg fields: Any): ByteArray {
        last = op
        return frame(op, session, *fields)
    }

    /**
     * Checks the reply against last, so it must answer the latest command built.
     */
    private fun <T> read(data: ByteArray, body: Fields.() -> T) = read(last, data, body)

    fun confirm() = cmd(Op.CONFIRM)
    fun getKeys(startId: Short) = cmd(Op.GET_KEYS, startId)
    fun firmware(offset: UInt, data: ByteArray) = cmd(Op.FIRMWARE, offset, data)
    fun dfu(mode: UByte, length: Int, md5: String, finished: Boolean) = cmd(Op.DFU, mode, length, md5, finished)
    fun cleanPassword() = cmd(Op.CLEAN_PASSWORD)
    fun updateCardStatus(id: UInt, status: KeyStatus) = cmd(Op.CARD_STATUS, id, status.ordinal.toByte())
    fun updateFingerprintStatus(id: UInt, status: KeyStatus) = cmd(Op.FINGERPRINT_STATUS, id, status.ordinal.toByte())
    fun updatePasswordStatus(id: UInt, status: KeyStatus) = cmd(Op.PASSWORD_STATUS, id, status.ordinal.toByte())
    fun factoryReset(key: String) = cmd(Op.FACTORY_RESET, key)
    fun unlock(onlyOne: Boolean) = cmd(Op.UNLOCK, onlyOne)
    fun setCardType(type: CardType) = cmd(Op.CARD_TYPE, type.ordinal.toByte())
    fun deleteFingerprint(id: UInt) = cmd(Op.DELETE_FINGERPRINT, id)
    fun volumeSwitch(volume: UByte) = cmd(Op.VOLUME, volume)
    fun exchangeSecurityKey(key: String) = cmd(Op.EXCHANGE_KEY, key)
    fun statusInfo() = cmd(Op.STATUS_INFO)
    fun startAddCard(id: UInt, begin: UInt, end: UInt) = cmd(Op.START_ADD_CARD, id, begin, end)
    /**
     * Unlike the other validity periods, begin and end here are Longs and take 8 bytes each.
     */
    fun addPassword(id: UInt, begin: Long, end: Long, password: String) = cmd(Op.ADD_PASSWORD, id, begin, end, password)
    fun removePassword(id: UInt) = cmd(Op.REMOVE_PASSWORD, id)
    fun startAddFingerprintKey(total: UByte, timeout: UByte) = cmd(Op.START_ADD_FINGERPRINT, total, timeout)
    fun fingerprintKeyEffect(id: UInt, begin: UInt, end: UInt) = cmd(Op.FINGERPRINT_EFFECT, id, begin, end)
    fun removeCard(id: UInt) = cmd(Op.REMOVE_CARD, id)
    fun effectiveCard(id: UInt) = cmd(Op.EFFECTIVE_CARD, id)
    fun modifyPasswordValidityPeriod(id: UInt, begin: UInt, end: UInt, password: String) =
        cmd(Op.MODIFY_PASSWORD, id, begin, end, password)
    fun modifyFingerprintValidityPeriod(id: UInt, begin: UInt, end: UInt) = cmd(Op.MODIFY_FINGERPRINT, id, begin, end)
    fun modifyCardValidityPeriod(id: UInt, begin: UInt, end: UInt) = cmd(Op.MODIFY_CARD, id, begin, end)
    fun setExpiredAlarm(day: AlarmDay) = cmd(Op.EXPIRED_ALARM, day.ordinal.toByte())
    fun synTime(time: Int) = cmd(Op.SYN_TIME, time)
    fun setResetButtonStatus(enable: Boolean) = cmd(Op.RESET_BUTTON, enable)
    fun pryProofAlarm(enable: Boolean) = cmd(Op.PRY_ALARM, enable)
    fun automaticBlocking(seconds: UByte) = cmd(Op.AUTO_BLOCKING, seconds)
    fun getLog(pageToken: UInt) = cmd(Op.GET_LOG, pageToken)
    fun syncPwdFreezePolicy(errorTime: UByte, lockTime: UByte) = cmd(Op.FREEZE_POLICY, errorTime, lockTime)

    /** Key ids come as (kind, id) pairs: 0 card, 1 password, 2 fingerprint. */
    fun parseGetKey(data: ByteArray) = read(data) {
        val next = short()
        val more = bool()
        val lists = List(3) { mutableListOf<Int>() }
        // Each entry is a kind byte indexing lists, followed by an Int id. A kind above 2 throws
        // IndexOutOfBoundsException, which read turns into DataException.
        repeat(byte()) { lists[byte()].add(int()) }
        KeyList(lists[0], lists[1], lists[2], next, more)
    }

    /**
     * Parse errors come back inside a Result instead of being thrown.
     */
    fun parseFirmware(data: ByteArray) = runCatching { parseResult(data) }
    fun parseDfu(data: ByteArray) = read(data) { bool() }
    fun parseResult(data: ByteArray) = read(data) {}
    fun parseFactoryReset(key: String, data: ByteArray) = read(data) {
        // The lock must echo the key; any other string fails as InvalidException.
        if (str() != key) throw InvalidException("factory reset not confirmed")
    }
    fun parseUnlock(data: ByteArray) = parseResult(data)
    fun parseVolumeSwitch(data: ByteArray) = parseResult(data)
    fun parseExchangeSecurityKey(data: ByteArray) = parseResult(data)
    fun parseSynTime(data: ByteArray) = parseResult(data)
    /**
     * Fields are read in exactly the order of LockInfo's constructor arguments. An enum byte past
     * its entries raises IndexOutOfBoundsException, which is reported as DataException.
     */
    fun parseStatusInfo(data: ByteArray) = read(data) {
        LockInfo(
            str(), int(), KeyExchangeMethod.entries[byte()], int(), int(), int(), int(), int(), int(), str(),
            int(), int(), int(), int(), SwitchState.entries[byte()], int(), SwitchState.entries[byte()], int(), int(),
            int(), int(), int(), CardReaderMode.entries[byte()], bool(), SwitchState.entries[byte()], int(), bool()
        )
    }
    /**
     * The reply is an Int, then a count byte and that many strings.
     */
    fun parseGetLog(data: ByteArray) = read(data) { LogPage(int(), List(byte()) { str() }) }
    fun parseCardResult(data: ByteArray) = read(data) { CardResult(CardState.entries[byte()], int().toUInt(), str()) }

    /** The lock reports the presses it took; each is handed to [callback] in turn. */
    fun parseStartAddFingerprint(data: ByteArray, callback: ((Int) -> Unit)?) = read(data) {
        // The callback gets 1, 2, and so on up to the count before the final Int id is read, so it
        // still runs if the id turns out to be missing.
        repeat(byte()) { callback?.invoke(it + 1) }
        FingerprintResult(int().toUInt())
    }

    companion object {
        /**
         * These are the status bytes of a reply. Any other value becomes NotImplementedException.
         */
        const val OK = 0
        const val FAILED = 1
        const val INVALID = 2

        private fun frame(op: Op, session: Int, vararg fields: Any) = pack(op.code, session, pack(*fields))

        /**
         * The handshake uses session 0 and sends the time as an 8-byte Long.
         */
        fun handshake(now: Long) = frame(Op.HANDSHAKE, 0, now)

        /**
         * The session id is the first Int of the handshake reply's payload.
         */
        fun create(data: ByteArray) = LockBridge(read(Op.HANDSHAKE, data) { int() })

        /** Server time in lock time (seconds since 2010-01-01 UTC). */
        suspend fun queryTime(): Result<Int> = withContext(Dispatchers.IO) {
            // The server's text reply is trimmed, parsed as a Long and shifted by the fixed offset
            // into lock seconds. A non-numeric reply or a failed request gives a failed Result.
            runCatching { (String(SdkSession.getInstance().get("/time")).trim().toLong() - 1262332800).toInt() }
        }

        suspend fun latestFirmwareInfo(devices: Array<String>) = withContext(Dispatchers.IO) {
            // Device names are joined with commas into the query as they are. A missing path or
            // md5 throws a JSONException to the caller.
            val json = JSONObject(String(SdkSession.getInstance().get("/firmware/latest?devices=${devices.joinToString(",")}")))
            FirmwareInfo(json.getString("path"), json.getString("md5"))
        }

        /**
         * A reply is an op byte, a status byte and a length-prefixed payload. Only OK runs body,
         * on a reader over the payload alone. Short data or a bad index becomes DataException
         * carrying the whole reply; ResponseExceptions pass through unchanged.
         */
        private fun <T> read(op: Op, data: ByteArray, body: Fields.() -> T): T {
            try {
                val fields = Fields(data)
                // A reply for another op is rejected before its status is read.
                if (fields.byte() != op.code.toInt()) throw UnexpectedException()
                val status = fields.byte()
                val payload = fields.bytes()
                return when (status) {
                    OK -> Fields(payload).body()
                    FAILED -> throw FailedException(String(payload))
                    INVALID -> throw InvalidException(String(payload))
                    else -> throw NotImplementedException()
                }
            } catch (e: BufferUnderflowException) {
                throw DataException(data)
            } catch (e: IndexOutOfBoundsException) {
                throw DataException(data)
            }
        }
    }
}
