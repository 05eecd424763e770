// Stand-in for a BLE smart lock: sessions, passwords, cards, fingerprints, settings, time, log and
// firmware, all kept as state and answered per LockBridge's frames.
package devices

import lock.CardType
import lock.KeyStatus
import protocol.CardState
import protocol.Fields
import protocol.LockBridge
import protocol.LockBridge.Op
import protocol.pack
import java.io.ByteArrayOutputStream
import java.security.MessageDigest
import kotlin.random.Random

class LockPeer(id: String, mac: String) : PeerDevice(id, mac) {
    class Key(var begin: Long, var end: Long, var status: Int = KeyStatus.EFFECTIVE.ordinal, val secret: String = "")

    override val advertisesService = false
    val passwords = sortedMapOf<Int, Key>()
    val cards = sortedMapOf<Int, Key>()
    val fingerprints = sortedMapOf<Int, Key>()
    val log = mutableListOf<String>()
    var time = 0
    var volume = 0
    var alarmDay = 0
    var resetButton = true
    var pryAlarm = false
    var autoLock = 0
    var freezeErrors = 5
    var freezeMinutes = 0
    var securityKey = ""
    var cardType = CardType.ALL.ordinal
    var firmware = ByteArray(0)
    var firmwareVersion = "1.0"
    var nextCard = "00000000"
    private var session = 0
    private var confirmed = false
    private var pendingCard: Pair<Int, Key>? = null
    private var pendingFingerprint = 0
    private var nextFingerprintId = 1
    private var dfuLength = 0
    private var dfuMd5 = ""
    private val received = ByteArrayOutputStream()

    override fun answer(frame: ByteArray): ByteArray {
        val fields = Fields(frame)
        val op = Op.entries[fields.byte() - 1]
        val sid = fields.int()
        val args = Fields(fields.bytes())
        fun ok(vararg payload: Any) = pack(op.code, LockBridge.OK.toByte(), pack(*payload))
        fun fail(reason: String, status: Int = LockBridge.FAILED) = pack(op.code, status.toByte(), reason.toByteArray())
        fun setStatus(keys: Map<Int, Key>, kind: String) = args.int().let { id ->
            keys[id]?.let { it.status = args.byte(); ok() } ?: fail("$kind $id not found")
        }
        fun remove(keys: MutableMap<Int, Key>, kind: String) = args.int().let { id ->
            if (keys.remove(id) == null) fail("$kind $id not found") else ok()
        }
        fun modify(keys: Map<Int, Key>, kind: String) = args.int().let { id ->
            keys[id]?.let { it.begin = args.int().toLong(); it.end = args.int().toLong(); ok() } ?: fail("$kind $id not found")
        }

        if (op == Op.HANDSHAKE) {
            session = Random.nextInt()
            confirmed = false
            return ok(session)
        }
        if (sid != session) return fail("session mismatch", LockBridge.INVALID)
        if (op == Op.CONFIRM) {
            confirmed = true
            return ok()
        }
        if (!confirmed) return fail("session not confirmed", LockBridge.INVALID)
        return when (op) {
            Op.GET_KEYS -> {
                val all = cards.keys.map { 0 to it } + passwords.keys.map { 1 to it } + fingerprints.keys.map { 2 to it }
                val start = args.short().toInt()
                val page = all.drop(start).take(4)
                val next = start + page.size
                ok(next.toShort(), next < all.size, page.size.toByte(), *page.flatMap { listOf(it.first.toByte(), it.second) }.toTypedArray())
            }
            Op.FIRMWARE -> args.int().let { offset ->
                if (offset != received.size()) fail("offset $offset, expected ${received.size()}") else ok().also { received.write(args.bytes()) }
            }
            Op.DFU -> {
                args.byte()
                val length = args.int()
                val md5 = args.str()
                if (!args.bool()) {
                    dfuLength = length
                    dfuMd5 = md5
                    received.reset()
                    ok(length > 0)
                } else {
                    val image = received.toByteArray()
                    val digest = MessageDigest.getInstance("MD5").digest(image).joinToString("") { "%02x".format(it) }
                    val good = image.size == dfuLength && digest == dfuMd5
                    if (good) {
                        firmware = image
                        firmwareVersion = "dfu-" + digest.take(8)
                    }
                    ok(good)
                }
            }
            Op.CLEAN_PASSWORD -> ok().also { passwords.clear() }
            Op.CARD_STATUS -> setStatus(cards, "card")
            Op.FINGERPRINT_STATUS -> setStatus(fingerprints, "fingerprint")
            Op.PASSWORD_STATUS -> setStatus(passwords, "password")
            Op.FACTORY_RESET -> args.str().let { key ->
                if (key != securityKey) fail("security key mismatch") else ok(key).also {
                    passwords.clear(); cards.clear(); fingerprints.clear(); log.clear(); securityKey = ""
                }
            }
            Op.UNLOCK -> ok().also { log += "unlock@$time" }
            Op.CARD_TYPE -> ok().also { cardType = args.byte() }
            Op.DELETE_FINGERPRINT -> remove(fingerprints, "fingerprint")
            Op.VOLUME -> ok().also { volume = args.byte() }
            Op.EXCHANGE_KEY -> ok().also { securityKey = args.str() }
            Op.STATUS_INFO -> ok(
                firmwareVersion, if (firmware.isEmpty()) 0 else 1, (if (securityKey.isEmpty()) 0 else 1).toByte(), time,
                log.lastOrNull()?.substringAfter('@')?.toIntOrNull() ?: 0, freezeMinutes, freezeErrors, 6000, 90, mac,
                100, passwords.size, 100, cards.size, (if (resetButton) 1 else 0).toByte(), autoLock,
                (if (pryAlarm) 1 else 0).toByte(), 0, volume, 1, 50, fingerprints.size, cardType.toByte(), true, 0.toByte(),
                alarmDay, false
            )
            Op.START_ADD_CARD -> args.int().let { id ->
                if (id in cards) fail("card $id exists") else {
                    pendingCard = id to Key(args.int().toLong(), args.int().toLong(), secret = nextCard)
                    notifyLater(ok(CardState.ADD.ordinal.toByte(), id, nextCard))
                    ok(CardState.ADD.ordinal.toByte(), id, "")
                }
            }
            Op.ADD_PASSWORD -> args.int().let { id ->
                if (id in passwords) fail("password $id exists") else ok().also {
                    passwords[id] = Key(args.long(), args.long(), secret = args.str())
                }
            }
            Op.REMOVE_PASSWORD -> remove(passwords, "password")
            Op.START_ADD_FINGERPRINT -> {
                val presses = args.byte()
                pendingFingerprint = nextFingerprintId++
                notifyLater(ok(presses.toByte(), pendingFingerprint))
                ok()
            }
            Op.FINGERPRINT_EFFECT -> args.int().let { id ->
                if (id != pendingFingerprint) fail("fingerprint $id not enrolled") else ok().also {
                    fingerprints[id] = Key(args.int().toLong(), args.int().toLong())
                }
            }
            Op.REMOVE_CARD -> remove(cards, "card")
            Op.EFFECTIVE_CARD -> args.int().let { id ->
                val card = pendingCard?.takeIf { it.first == id }
                if (card == null) fail("card $id not read") else ok().also { cards[id] = card.second; pendingCard = null }
            }
            Op.MODIFY_PASSWORD -> modify(passwords, "password")
            Op.MODIFY_FINGERPRINT -> modify(fingerprints, "fingerprint")
            Op.MODIFY_CARD -> modify(cards, "card")
            Op.EXPIRED_ALARM -> ok().also { alarmDay = args.byte() }
            Op.SYN_TIME -> ok().also { time = args.int() }
            Op.RESET_BUTTON -> ok().also { resetButton = args.bool() }
            Op.PRY_ALARM -> ok().also { pryAlarm = args.bool() }
            Op.AUTO_BLOCKING -> ok().also { autoLock = args.byte() }
            Op.GET_LOG -> {
                val start = args.int()
                val page = log.drop(start).take(5)
                val next = start + page.size
                ok(if (next < log.size) next else 0, page.size.toByte(), *page.toTypedArray())
            }
            Op.FREEZE_POLICY -> ok().also { freezeErrors = args.byte(); freezeMinutes = args.byte() }
            Op.HANDSHAKE, Op.CONFIRM -> fail("unexpected")
        }
    }
}
