/*
 * Tests the Lock API against a LockPeer carried by PeerAir. Each test runs through withLock and
 * checks both the values returned and the state held in the peer's maps and log. Tests that need
 * server answers wrap their calls in SdkServer.start. The firmware tests can swap in a wrapper
 * peer that acknowledges one chunk without storing it, which drives the update's two failure
 * paths.
 */
package com.brarato.mobile.smartdevice

import com.brarato.mobile.smartdevice.ext.expireAlarmDay
import devices.LockPeer
import devices.PeerDevice
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import lock.KeyExchangeMethod
import lock.SwitchState
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import protocol.CardResult
import protocol.CardState
import protocol.CardType
import protocol.KeyStatus
import protocol.LockBridge
import protocol.LockBridge.Op
import protocol.pack
import standin.smartdevice.SdkServer

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LockTest {
    /** With [dropped] set, the lock answers OK to that firmware chunk without keeping it. */
    private fun withLock(dropped: Int = -1, block: suspend (Lock, LockPeer) -> Unit) = runBlocking {
        PeerAir.initSdk()
        val peer = LockPeer("A1B2C3D4E5F6", "00:11:22:33:44:01")
        // Counts firmware frames, so chunk index dropped can be picked out.
        var chunk = 0
        val lossy = object : PeerDevice(peer.id, peer.mac) {
            override val advertisesService = false
            // For the dropped firmware chunk, the wrapper answers OK with an empty payload and
            // does not pass the frame on, so the real peer never stores it. Every other frame goes
            // to the real peer.
            override fun answer(frame: ByteArray) = if (frame[0] == Op.FIRMWARE.code && chunk++ == dropped) {
                pack(Op.FIRMWARE.code, LockBridge.OK.toByte(), pack())
            } else peer.answer(frame)
        }
        // The wrapper is used only when dropped is set. The 30 s timeout covers the whole block.
        PeerAir(if (dropped < 0) peer else lossy).use { withTimeout(30000) { block(Manager.getLock(peer.id), peer) } }
    }

    /**
     * Returns the message of the exception the call threw, or null if it succeeded.
     */
    private suspend fun failure(call: suspend () -> Unit) = runCatching { call() }.exceptionOrNull()?.message

    @Test
    fun passwordsKeysAndUnlock() = withLock { lock, peer ->
        val t = lock.timestamp.toLong()
        // Adds passwords 1 to 5, each with its own code ending in its index.
        for (id in 1..5) lock.addPassword(id.toUInt(), t + 100, t + 200, "12345$id")
        lock.updatePasswordStatus(2u, KeyStatus.FREEZE)
        lock.modifyPasswordValidityPeriod(3u, (t + 300).toUInt(), (t + 400).toUInt(), "123453")
        lock.removePassword(5u)
        // A second removal of the same index fails with the peer's message.
        assertEquals("password 5 not found", failure { lock.removePassword(5u) })
        assertEquals(KeyStatus.FREEZE.ordinal, peer.passwords[2]!!.status)
        assertEquals(300L, peer.passwords[3]!!.begin)
        // A card and a fingerprint are put straight into the peer, so getAllKeys must read them
        // from the lock.
        peer.cards[7] = LockPeer.Key(0, 1)
        peer.fingerprints[9] = LockPeer.Key(0, 1)
        val keys = lock.getAllKeys()
        // Password 5 was removed, so the list holds indices 1 to 4.
        assertEquals(listOf(listOf(7), listOf(1, 2, 3, 4), listOf(9)), listOf(keys.keys, keys.passwords, keys.fingerprints))
        lock.unlock(true)
        assertEquals(listOf("unlock@0"), peer.log)
        lock.cleanPassword()
        assertTrue(peer.passwords.isEmpty())
    }

    @Test
    fun cardsAndFingerprints() = withLock { lock, peer ->
        val t = lock.timestamp.toUInt()
        // Sets the card number the peer reports for the next card added.
        peer.nextCard = "8A7B6C5D"
        assertEquals(CardResult(CardState.EFFECTIVE, 3u, "8A7B6C5D"), lock.addCard(3u, t + 10u, t + 20u))
        // Adding a card at an index already in use fails.
        assertEquals("card 3 exists", failure { lock.addCard(3u, t, t) })
        lock.updateCardStatus(3u, KeyStatus.STOP)
        lock.modifyCardValidityPeriod(3u, t + 30u, t + 40u)
        lock.setCardType(CardType.M1)
        assertEquals(listOf(30L, KeyStatus.STOP.ordinal.toLong()), peer.cards[3]!!.let { listOf(it.begin, it.status.toLong()) })
        assertEquals(CardType.M1.ordinal, peer.cardType)
        val presses = mutableListOf<Int>()
        val fingerprint = lock.addFingerprint(t + 5u, t + 50u) { presses += it }
        // The callback gets press counts 1 to 6, one per finger press reported while enrolling.
        assertEquals((1..6).toList(), presses)
        assertEquals(50L, peer.fingerprints[fingerprint.id.toInt()]!!.end)
        lock.updateFingerprintStatus(fingerprint.id, KeyStatus.FREEZE)
        lock.modifyFingerprintValidityPeriod(fingerprint.id, t + 1u, t + 2u)
        assertEquals(listOf(1L, KeyStatus.FREEZE.ordinal.toLong()), peer.fingerprints[fingerprint.id.toInt()]!!.let { listOf(it.begin, it.status.toLong()) })
        lock.deleteFingerprint(fingerprint.id)
        lock.removeCard(3u)
        assertTrue(peer.cards.isEmpty() && peer.fingerprints.isEmpty())
    }

    @Test
    fun settingsStatusLogAndReset() = withLock { lock, peer ->
        SdkServer.start(now = 1262332800L + 5000).use {
            lock.volumeSwitch(3u)
            // 7 maps to the seven-day alarm, reported back as expiringReminder 7.
            lock.setExpiredAlarm(7.expireAlarmDay())
            lock.setResetButtonStatus(false)
            lock.pryProofAlarm(true)
            lock.automaticBlocking(15u)
            lock.syncPwdFreezePolicy(3u, 10u)
            lock.synTime()
            lock.exchangeSecurityKey("s3cret")
            // Six unlocks give six log entries. Page 0 returns five entries and token 5. Page 5
            // returns the last entry and token 0, meaning no more.
            repeat(6) { lock.unlock(false) }
            val info = lock.statusInfo()
            assertEquals(listOf(5000, 3, 7, 15, 3, 10, 5000), info.run {
                listOf(lockTime, voiceVolume, expiringReminder, autoLockDuration, keyboardLockErrorCount, keyboardLockTime, lastTime)
            })
            assertEquals(listOf(SwitchState.OFF, SwitchState.ON), listOf(info.resetButtonStatus, info.pryAlarmSwitchStatus))
            assertEquals(KeyExchangeMethod.ROOTKEY to peer.mac, info.keyExchangeMethod to info.macAddress)
            val page = lock.getLog(0u)
            assertEquals(5 to 5, page.pageToken to page.log.size)
            assertEquals(0 to listOf("unlock@5000"), lock.getLog(5u).let { it.pageToken to it.log })
            // A wrong security key is refused. The key set by exchangeSecurityKey resets the lock
            // and empties its log.
            assertEquals("security key mismatch", failure { lock.factoryReset("wrong") })
            lock.factoryReset("s3cret")
            assertTrue(peer.log.isEmpty())
        }
    }

    @Test
    fun updateSendsTheFirmwareInChunksBetweenTheDfuCalls() = withLock { lock, peer ->
        val image = ByteArray(400) { it.toByte() }
        SdkServer.start(firmware = image).use {
            val progress = mutableListOf<Int>()
            lock.update { progress += it }
            assertEquals(listOf(0, 40, 80), progress)
            assertArrayEquals(image, peer.firmware)
        }
    }

    @Test
    fun updateFailsWhenTheLockRejectsAChunkOrTheWholeImage() {
        // Dropping chunk 0 makes the next chunk arrive at offset 160 while the lock still expects
        // 0. Dropping chunk 2, the last one, fails the whole image. Either way the peer keeps no
        // firmware.
        for ((dropped, reason) in listOf(0 to "offset 160, expected 0", 2 to "dfu failed")) withLock(dropped) { lock, peer ->
            SdkServer.start(firmware = ByteArray(400) { it.toByte() }).use {
                assertEquals(reason, failure { lock.update() })
                assertEquals(0, peer.firmware.size)
            }
        }
    }
}
