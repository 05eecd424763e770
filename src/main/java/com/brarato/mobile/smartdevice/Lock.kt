/*
 * Drives a Bluetooth lock through a LockBridge that builds each request and parses each reply.
 * Every operation goes through send, which connects, runs a fresh handshake that replaces the
 * stored bridge, writes the request and returns the raw reply; the caller then parses that reply
 * with the same bridge. Validity times are shifted by the inherited timestamp before encoding.
 * Card, fingerprint and firmware flows chain several sends in a fixed order, and send turns each
 * protocol ResponseException into a plain Exception carrying a message.
 */
package com.brarato.mobile.smartdevice

import android.util.Log
import com.brarato.mobile.smartdevice.ext.deviceArray
import device.DeviceKind
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import protocol.AlarmDay
import protocol.CardResult
import protocol.CardState
import protocol.CardType
import protocol.DataException
import protocol.FailedException
import protocol.FingerprintResult
import protocol.FirmwareInfo
import protocol.InvalidException
import protocol.KeyList
import protocol.KeyStatus
import protocol.LockBridge
import lock.LockInfo
import lock.LogPage
import protocol.NotImplementedException
import protocol.ResponseException
import protocol.UnexpectedException
import java.util.UUID

class Lock(deviceId: String) : Device(deviceId) {

    /**
     * Null until the first send, then replaced by every send. Each parse call uses the bridge set
     * by the send just before it, so a send and its parse must not be split by another command.
     */
    private var bridge: LockBridge? = null

    override val tag = "Lock"

    override fun onDisconnect() {
        cancelConnect()
    }

    override val deviceKind = DeviceKind.LOCK

    /**
     * The three UUIDs share one base and differ only in the last digit of the first group: 1 for
     * the service, 2 for writing and 3 for reading. Being getters, they parse a new UUID on each
     * access.
     */
    override val zkService: UUID get() {
        return UUID.fromString("6E400001-B5A3-F393-E0A9-E50E24DCCA9E")
    }

    override val zkWriter: UUID get() {
        return UUID.fromString("6E400002-B5A3-F393-E0A9-E50E24DCCA9E")
    }

    override val zkReader: UUID get() {
        return UUID.fromString("6E400003-B5A3-F393-E0A9-E50E24DCCA9E")
    }

    /**
     * Takes a builder rather than bytes because the request can only be encoded after ensureBridge
     * has installed this session's bridge. Only the write is covered by the catch, so an exception
     * thrown later by a caller's parse call reaches that caller unconverted.
     */
    suspend fun send(request: (LockBridge) -> ByteArray): ByteArray {
        return try {
            nordicConnect()
            // The handshake runs before every command, so each command costs at least three
            // writes.
            ensureBridge()
            nordicWrite(request(bridge!!))
        } catch (e: ResponseException) {
            when (e) {
                is DataException -> throw Exception(e.data.toHexString())
                is FailedException -> throw Exception(e.reason)
                is InvalidException -> throw Exception(e.reason)
                is UnexpectedException -> throw Exception("un exception response")
                is NotImplementedException -> throw Exception("not implemented")
            }
        } catch (e: Exception) {
            throw e
        }
    }

    private suspend fun ensureBridge() {
        // The handshake carries the current time in milliseconds and the bridge is built from the
        // lock's reply. The bridge is stored before confirm is written, so if the confirm write
        // fails the field still holds the new bridge.
        val data = nordicWrite(LockBridge.handshake(System.currentTimeMillis()))
        val newBridge = LockBridge.create(data)
        bridge = newBridge
        nordicWrite(newBridge.confirm())
    }

    /**
     * Each byte becomes two lowercase hex digits, with negative bytes read as unsigned, so bytes
     * 0x0A and 0xFF give "0aff".
     */
    private fun ByteArray.toHexString(): String = joinToString("") { "%02x".format(it) }

    private suspend fun getKeys(startId: Short): KeyList {
        return send { it.getKeys(startId) }.let {
            bridge!!.parseGetKey(it)
        }
    }

    /**
     * Pages from start id 0, following each reply's nextStartId while hasNext is true. For
     * example, pages of 3 and then 2 keys give 5 keys. The merged list reports hasNext false and
     * keeps the last page's nextStartId.
     */
    suspend fun getAllKeys(): KeyList {
        val keys = mutableListOf<Int>()
        val passwords = mutableListOf<Int>()
        val fingerprints = mutableListOf<Int>()
        var nextStartId = 0.toShort()
        var hasNext: Boolean
        do {
            val response = getKeys(nextStartId)
            hasNext = response.hasNext
            keys.addAll(response.keys)
            passwords.addAll(response.passwords)
            fingerprints.addAll(response.fingerprints)
            nextStartId = response.nextStartId
        } while (hasNext)
        return KeyList(keys, passwords, fingerprints, nextStartId, false)
    }

    /**
     * Returns the parsed outcome as a Result, so update decides whether a rejected chunk throws.
     */
    private suspend fun firmware(offset: UInt, data: ByteArray): Result<Unit> {
        return send { it.firmware(offset, data) }.let {
            bridge!!.parseFirmware(it)
        }
    }


    private suspend fun dfu(
        mode: UByte,
        length: Int,
        md5Str: String,
        isFinished: Boolean
    ): Boolean {
        return send { it.dfu(mode, length, md5Str, isFinished) }.let {
            bridge!!.parseDfu(it)
        }
    }

    suspend fun cleanPassword() {
        send { it.cleanPassword() }.also {
            bridge!!.parseResult(it)
        }
    }


    suspend fun updateCardStatus(id: UInt, status: KeyStatus) {
        send { it.updateCardStatus(id, status) }.also {
            bridge!!.parseResult(it)
        }
    }

    suspend fun updateFingerprintStatus(id: UInt, status: KeyStatus) {
        send { it.updateFingerprintStatus(id, status) }.also {
            bridge!!.parseResult(it)
        }
    }

    suspend fun updatePasswordStatus(id: UInt, status: KeyStatus) {
        send { it.updatePasswordStatus(id, status) }.also {
            bridge!!.parseResult(it)
        }
    }

    /**
     * The key goes to both the request and the parser, which checks the reply against it.
     */
    suspend fun factoryReset(key: String) {
        send { it.factoryReset(key) }.also {
            bridge!!.parseFactoryReset(key, it)
        }
    }

    /**
     * Unlike the other commands, the try also wraps parseUnlock, so protocol errors from parsing
     * the reply are converted as well. The elapsed time is logged only on success.
     */
    suspend fun unlock(onlyOne: Boolean) {
        try {
            val startTime = System.currentTimeMillis()
            send { it.unlock(onlyOne) }.also {
                bridge!!.parseUnlock(it)
            }
            Log.d(tag, "unlock: ${System.currentTimeMillis() - startTime}ms")
        } catch (e: ResponseException) {
            when (e) {
                is DataException -> throw Exception(e.data.toHexString())
                is FailedException -> throw Exception(e.reason)
                is InvalidException -> throw Exception(e.reason)
                is UnexpectedException -> throw Exception("un exception response")
                is NotImplementedException -> throw Exception("not implemented")
            }
        } catch (e: Exception) {
            throw e
        }
    }

    suspend fun setCardType(cardType: CardType) {
        send { it.setCardType(cardType) }.also {
            bridge!!.parseResult(it)
        }
    }

    suspend fun deleteFingerprint(id: UInt) {
        send { it.deleteFingerprint(id) }.also {
            bridge!!.parseResult(it)
        }
    }

    suspend fun volumeSwitch(volume: UByte) {
        send { it.volumeSwitch(volume) }.also {
            bridge!!.parseVolumeSwitch(it)
        }
    }

    suspend fun exchangeSecurityKey(key: String) {
        send { it.exchangeSecurityKey(key) }.also {
            bridge!!.parseExchangeSecurityKey(it)
        }
    }

    suspend fun statusInfo(): LockInfo {
        return send { it.statusInfo() }.let {
            bridge!!.parseStatusInfo(it)
        }
    }

    /**
     * Runs three steps in order: enter add mode, read the presented card, then make it effective.
     * Times are sent relative to timestamp: with timestamp 1000 and begin 1600 the lock receives
     * 600. Values below timestamp wrap around in UInt arithmetic.
     */
    suspend fun addCard(
        id: UInt,
        begin: UInt,
        end: UInt,
    ): CardResult {
        val result =
            startAddCard(
                id,
                begin - timestamp.toUInt(),
                end - timestamp.toUInt()
            )

        // Any state other than ADD stops the flow before the card is read.
        if (result.state != CardState.ADD) {
            throw FailedException("进入添加门卡模式失败: ${result.state}")
        }
        // The card comes from data fetched after the add-mode reply, not from that reply. The
        // EFFECTIVE state returned below is set here and is not read from the lock.
        val card = getLatestData().let {
            bridge!!.parseCardResult(it)
        }
        effectiveCard(id)
        return CardResult(CardState.EFFECTIVE, card.cardId, card.cardNo)
    }

    private suspend fun startAddCard(
        id: UInt,
        begin: UInt,
        end: UInt
    ): CardResult {
        return send { it.startAddCard(id, begin, end) }.let {
            bridge!!.parseCardResult(it)
        }
    }


    suspend fun addPassword(
        id: UInt,
        begin: Long,
        end: Long,
        password: String
    ) {
        // Here the subtraction is done on Long values before encoding, unlike the UInt shifts used
        // by the card and fingerprint methods.
        send { it.addPassword(id, begin - timestamp, end - timestamp, password) }.also {
            bridge!!.parseResult(it)
        }
    }

    suspend fun removePassword(id: UInt) {
        send { it.removePassword(id) }.also {
            bridge!!.parseResult(it)
        }
    }

    /**
     * Enrollment uses 6 captures and an 8 second limit. The id returned by enrollment is then made
     * effective with the shifted validity period.
     */
    suspend fun addFingerprint(
        begin: UInt,
        end: UInt,
        callback: ((Int) -> Unit)?
    ): FingerprintResult {
        val result =
            startAddFingerprintKey(
                total = 6u,
                timeout = 8u,
                callback = callback
            )
        fingerprintKeyEffect(result.id, begin - timestamp.toUInt(), end - timestamp.toUInt())
        return result
    }

    private suspend fun startAddFingerprintKey(
        total: UByte,
        timeout: UByte,
        callback: ((Int) -> Unit)?
    ): FingerprintResult {
        // The reply to the start command is not parsed; the enrollment result comes from the next
        // data received.
        send { it.startAddFingerprintKey(total, timeout) }
        try {
            // timeout is given in seconds
            val data = withTimeout(timeout.toLong() * 1000) { getLatestData() }
            return bridge!!.parseStartAddFingerprint(data, callback)
        } catch (e: TimeoutCancellationException) {
            throw Exception("指纹录入失败")
        }
    }

    private suspend fun fingerprintKeyEffect(id: UInt, begin: UInt, end: UInt) {
        send { it.fingerprintKeyEffect(id, begin, end) }.also {
            bridge!!.parseResult(it)
        }
    }

    suspend fun removeCard(id: UInt) {
        send { it.removeCard(id) }.also {
            bridge!!.parseResult(it)
        }
    }

    private suspend fun effectiveCard(id: UInt) {
        send { it.effectiveCard(id) }.also {
            bridge!!.parseResult(it)
        }
    }

    /**
     * Being an expression body over also, this returns the raw reply bytes, while the sibling
     * methods return Unit.
     */
    suspend fun modifyPasswordValidityPeriod(id: UInt, begin: UInt, end: UInt, password: String) =
        send { it.modifyPasswordValidityPeriod(id, begin - timestamp.toUInt(), end - timestamp.toUInt(), password) }.also { bridge!!.parseResult(it) }

    suspend fun modifyFingerprintValidityPeriod(id: UInt, begin: UInt, end: UInt) {
        send { it.modifyFingerprintValidityPeriod(id, begin - timestamp.toUInt(), end - timestamp.toUInt()) }.also {
            bridge!!.parseResult(it)
        }
    }

    suspend fun modifyCardValidityPeriod(id: UInt, begin: UInt, end: UInt) {
        send { it.modifyCardValidityPeriod(id, begin - timestamp.toUInt(), end - timestamp.toUInt()) }.also {
            bridge!!.parseResult(it)
        }
    }

    suspend fun setExpiredAlarm(day: AlarmDay) {
        send { it.setExpiredAlarm(day) }.also {
            bridge!!.parseResult(it)
        }
    }

    suspend fun synTime() {
        // If the time query fails, 0 is sent as the time.
        val time = LockBridge.queryTime().getOrDefault(0)
        send { it.synTime(time) }.also {
            bridge!!.parseSynTime(it)
        }
    }

    suspend fun setResetButtonStatus(status: Boolean) {
        send { it.setResetButtonStatus(status) }.also {
            bridge!!.parseResult(it)
        }
    }

    suspend fun pryProofAlarm(enable: Boolean) {
        send { it.pryProofAlarm(enable) }.also {
            bridge!!.parseResult(it)
        }
    }

    suspend fun automaticBlocking(status: UByte) {
        send { it.automaticBlocking(status) }.also {
            bridge!!.parseResult(it)
        }
    }

    suspend fun getLog(pageToken: UInt): LogPage {
        return send { it.getLog(pageToken) }.let {
            bridge!!.parseGetLog(it)
        }
    }

    suspend fun syncPwdFreezePolicy(errorTime: UByte, lockTime: UByte) {
        send { it.syncPwdFreezePolicy(errorTime, lockTime) }.also {
            bridge!!.parseResult(it)
        }
    }

    /**
     * Steps: fetch the image, announce its length and md5, send it in chunks at increasing
     * offsets, then ask the lock to verify it. Each step must succeed before the next one starts.
     */
    @Throws(FailedException::class)
    suspend fun update(
        progress: ((Int) -> Unit)? = null
    ) {
        val info = getLatestFirmwareInfo()

        // The image is read on the IO dispatcher. An empty result stops the update before anything
        // is sent to the lock.
        val data = withContext(Dispatchers.IO) { info.readBytes() }

        if (data.isEmpty()) throw FailedException("数据包获取失败")

        val length = data.size
        Log.e(tag, "length: $length")
        Log.d(tag, "start dfu")
        val mode: UByte = 0u
        val dfu = dfu(
            mode,
            length,
            info.md5,
            false
        )
        Log.d(tag, "dfu: $dfu")
        if (!dfu) throw FailedException("dfu failed")

        // firmware is sent in chunks of 160 bytes
        var offset = 0
        val chunkSize = 160
        while (offset < length) {
            // The chunk end is capped at length. For a 400 byte image the chunks cover 0 to 160,
            // 160 to 320 and 320 to 400.
            val end = let {
                val next = offset + chunkSize
                if (next < length) next else length
            }
            // A chunk the lock rejects stops the update with the lock's reason.
            firmware(
                offset.toUInt(),
                data.copyOfRange(offset, end)
            ).getOrThrow()


            // Progress uses the chunk's start offset, so the 400 byte example reports 0, 40 and 80
            // and never 100 inside the loop.
            progress?.invoke(offset * 100 / length)
            Log.e(tag, "firmware offset: $offset")


            // The loop stops after the chunk that reaches length.
            if (end >= length) break else offset = end
        }

        // The closing call passes isFinished true with the same length and md5. The lock answers
        // false when the image it received does not match them.
        val verified = dfu(
            mode,
            length,
            info.md5,
            true
        )

        Log.e(tag, "发送完成: $verified")
        if (!verified) throw FailedException("dfu failed")
    }

    /**
     * The firmware lookup is keyed by the byte form of this device's id.
     */
    private suspend fun getLatestFirmwareInfo(): FirmwareInfo {
        return LockBridge.latestFirmwareInfo(deviceArray(deviceId))
    }
}
