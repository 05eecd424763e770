/*
 * Exercises MultifunctionalKeypadClient against a KeypadDevice and a LockDevice registered in
 * BleDevices. It pairs the keypad with the lock, adds a card and a fingerprint whose validity
 * lands on the lock, deletes the lock from the keypad and enters DFU mode. Other tests check that
 * keypad and lock errors reach the matching callback method and that an adding session with
 * nothing read fails. They also check that each scan type's results reach the right listener.
 * Results come from Calls recorders in arrival order, and timeouts are reached by moving the main
 * looper clock forward.
 */
package com.ttlock.bl.sdk

import android.bluetooth.BluetoothAdapter
import android.os.Looper
import com.ttlock.bl.sdk.api.ExtendedBluetoothDevice
import com.ttlock.bl.sdk.api.TTLockClient
import com.ttlock.bl.sdk.device.Remote
import com.ttlock.bl.sdk.device.WirelessKeypad
import com.ttlock.bl.sdk.entity.LockError
import com.ttlock.bl.sdk.entity.ValidityInfo
import com.ttlock.bl.sdk.gateway.api.GatewayScanManager
import com.ttlock.bl.sdk.keypad.KeypadScanManager
import com.ttlock.bl.sdk.keypad.ScanKeypadCallback
import com.ttlock.bl.sdk.mulfunkeypad.api.KeypadScanCallback
import com.ttlock.bl.sdk.mulfunkeypad.api.MultifunctionalKeypadClient
import com.ttlock.bl.sdk.mulfunkeypad.callback.AddCardCallback
import com.ttlock.bl.sdk.mulfunkeypad.callback.AddFingerprintCallback
import com.ttlock.bl.sdk.mulfunkeypad.callback.DeleteLockCallback
import com.ttlock.bl.sdk.mulfunkeypad.callback.EnterDfuModeCallback
import com.ttlock.bl.sdk.mulfunkeypad.callback.InitKeypadCallback
import com.ttlock.bl.sdk.mulfunkeypad.model.InitMultifunctionalKeypadResult
import com.ttlock.bl.sdk.mulfunkeypad.model.MultifunctionalKeypadError
import com.ttlock.bl.sdk.remote.api.RemoteScanManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.ttlock.BleDevices
import standin.ttlock.KeypadDevice
import standin.ttlock.LockDevice
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class KeypadTest {
    private val keypadMac = "AA:00:00:00:00:01"
    private val lockMac = "AA:00:00:00:00:02"
    private val client = MultifunctionalKeypadClient.getDefault()
    private val calls = Calls()
    private lateinit var keypad: KeypadDevice
    private lateinit var lock: LockDevice

    /**
     * Runs before each test, so every test starts with just these two devices registered and both
     * clients given the application context.
     */
    @Before
    fun devicesInRange() {
        BleDevices.clear()
        // The 1 comes back as slotLimit in the pairing result, and the second test fills that one
        // slot before pairing to get NO_FREE_SLOT.
        keypad = KeypadDevice(keypadMac, 1).also { BleDevices.add(keypadMac, it) }
        lock = LockDevice(lockMac, "135790").also { BleDevices.add(lockMac, it) }
        TTLockClient.getDefault().prepareBTService(RuntimeEnvironment.getApplication())
        client.prepareBTService(RuntimeEnvironment.getApplication())
    }

    /**
     * The default argument is evaluated on each call, so it reflects the lock's state at that
     * moment.
     */
    private fun pair(lockData: String = lock.lockData()) =
        client.initMultifunctionalKeypad(keypadMac, lockData, calls.of(InitKeypadCallback::class.java))

    @Test
    fun pairsThenAddsCardAndFingerprintThenDeletesLockAndEntersDfu() {
        pair()
        val (name, args) = calls.next()
        assertEquals("onInitSuccess", name)
        val result = args[0] as InitMultifunctionalKeypadResult
        assertEquals(90, result.batteryLevel)
        assertEquals("0001200F", result.keypadFeatureValue)
        assertEquals(1, result.slotNumber)
        assertEquals(1, result.slotLimit)
        assertEquals("3.0.4", result.firmwareInfo.firmwareRevision)
        // Pairing stores the lock's second constructor argument in the keypad under the lock MAC,
        // and the lock records the keypad's MAC in turn.
        assertEquals("135790", keypad.locks[lockMac])
        assertEquals(keypadMac, lock.keypadMac)

        val looper = shadowOf(Looper.getMainLooper())
        // Adding mode is reported first; the card only arrives after the swipe and after the main
        // looper clock runs forward 10 seconds. Its end date 2000 comes from ValidityInfo(1000,
        // 2000).
        client.addCard(ValidityInfo(1000, 2000), lock.lockData(), calls.of(AddCardCallback::class.java))
        assertEquals("onEnterAddingMode", calls.next().first)
        keypad.swipeCard(4455L)
        looper.idleFor(Duration.ofSeconds(10))
        assertEquals("onAddCardSuccess" to listOf<Any?>(4455L), calls.next())
        assertEquals(2000L, lock.cards[4455L]!!.endDate)

        client.addFingerprint(ValidityInfo(1000, 3000), lock.lockData(), calls.of(AddFingerprintCallback::class.java))
        assertEquals("onEnterAddingMode", calls.next().first)
        // The fingerprint follows the same path but needs 20 seconds on the clock; its end date
        // 3000 is the second ValidityInfo value.
        keypad.pressFinger(66L)
        looper.idleFor(Duration.ofSeconds(20))
        assertEquals("onAddFingerprintFinished" to listOf<Any?>(66L), calls.next())
        assertEquals(3000L, lock.fingerprints[66L]!!.endDate)

        client.deleteLock(keypadMac, lockMac, calls.of(DeleteLockCallback::class.java))
        assertEquals("onDeleteLockSuccess", calls.next().first)
        assertTrue(keypad.locks.isEmpty())
        // A second delete of the same lock finds nothing to remove and fails with LOCK_NOT_ADDED.
        client.deleteLock(keypadMac, lockMac, calls.of(DeleteLockCallback::class.java))
        assertEquals("onKeypadFail" to listOf<Any?>(MultifunctionalKeypadError.LOCK_NOT_ADDED), calls.next())

        client.enterDfuMode(keypadMac, calls.of(EnterDfuModeCallback::class.java))
        assertEquals("onEnterDfuModeSuccess", calls.next().first)
        assertTrue(keypad.dfuMode)
    }

    @Test
    fun keypadAndLockErrorsReachTheListener() {
        // Filling the keypad's one slot with another lock before pairing yields NO_FREE_SLOT.
        keypad.locks["BB:00:00:00:00:09"] = "1"
        pair()
        assertEquals("onKeypadFail" to listOf<Any?>(MultifunctionalKeypadError.NO_FREE_SLOT), calls.next())

        // With only the lock registered, the keypad can't be reached, so pairing fails with
        // KEYPAD_CONNECT_FAIL.
        BleDevices.clear()
        BleDevices.add(lockMac, lock)
        pair()
        assertEquals("onKeypadFail" to listOf<Any?>(MultifunctionalKeypadError.KEYPAD_CONNECT_FAIL), calls.next())

        // A plain object under the keypad MAC never answers, so the failure only arrives as
        // NO_RESPONSE after the clock moves 5 seconds.
        BleDevices.add(keypadMac, Any())
        pair()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals("onKeypadFail" to listOf<Any?>(MultifunctionalKeypadError.NO_RESPONSE), calls.next())

        // Lock data for an unregistered MAC fails on the lock side, through onLockFail with
        // LOCK_NOT_FOUND rather than through onKeypadFail.
        client.addCard(ValidityInfo(1000, 2000), LockDevice("AA:00:00:00:00:03", "1").lockData(), calls.of(AddCardCallback::class.java))
        assertEquals("onLockFail" to listOf<Any?>(LockError.LOCK_NOT_FOUND), calls.next())
    }

    @Test
    fun cardAddingTimeoutWithNothingReadFailsTheCard() {
        // The two next calls discard onInitSuccess and onEnterAddingMode; with no swipe, 10
        // seconds on the clock end the session with NOTHING_READ.
        pair()
        calls.next()
        client.addCard(ValidityInfo(1000, 2000), lock.lockData(), calls.of(AddCardCallback::class.java))
        calls.next()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertEquals("onLockFail" to listOf<Any?>(LockError.NOTHING_READ), calls.next())
    }

    @Test
    fun scanHandsEachDeviceToItsScanTypesListener() {
        // keypads collects both keypad listeners, while calls takes the gateway and remote
        // listeners.
        val keypads = Calls()
        client.startScanKeypad(keypads.of(ScanKeypadCallback::class.java))
        KeypadScanManager.instance.startScan(keypads.of(ScanKeypadCallback::class.java))
        GatewayScanManager.instance.startScan(calls.of(GatewayScanManager.Callback::class.java))
        RemoteScanManager.instance.startScan(calls.of(RemoteScanManager.Callback::class.java))
        // Four scan callbacks are registered, and associateBy keys them by scanType so each one
        // can be fed directly.
        val scans = shadowOf(BluetoothAdapter.getDefaultAdapter().bluetoothLeScanner).scanCallbacks
            .map { it as KeypadScanCallback }.associateBy { it.scanType }
        // One manufacturer-specific record serves every device; the Remote built from it reports
        // 42 as batteryCapacity.
        val record = byteArrayOf(5, -1, 1, 0, 0, 42)
        scans[0]!!.onScanResult(1, scanResult("CC:00:00:00:00:01", record))
        scans[2]!!.onScanResult(1, scanResult("CC:00:00:00:00:02", record))
        scans[1]!!.onScanResult(1, scanResult("CC:00:00:00:00:03", record))
        scans[3]!!.onScanResult(1, scanResult("CC:00:00:00:00:04", record))
        // Results from scan types 0 and 2 and the type 0 failure reach keypads in that order. Type
        // 1 yields an ExtendedBluetoothDevice and type 3 a Remote, both in calls.
        scans[0]!!.onScanFailed(2)
        assertEquals("CC:00:00:00:00:01", (keypads.next().second[0] as WirelessKeypad).address)
        assertEquals("CC:00:00:00:00:02", (keypads.next().second[0] as WirelessKeypad).address)
        assertEquals("onScanFailed" to listOf<Any?>(2), keypads.next())
        assertEquals("CC:00:00:00:00:03", (calls.next().second[0] as ExtendedBluetoothDevice).address)
        val remote = calls.next().second[0] as Remote
        assertEquals(42, remote.batteryCapacity)
        client.stopScanKeypad()
    }
}
