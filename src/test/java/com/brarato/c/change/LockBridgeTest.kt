/*
 * Exercises the "lock" method channel of MainActivity under Robolectric. Each test starts the app,
 * sends calls that carry a lockData and lockMac map, and compares the reply list with the ok or
 * err shapes. Before each test the bleReady flag is cleared and the shadow Bluetooth adapter is
 * switched on, so every test starts from the same state. The last test drives LockSyncTask
 * directly and records what it posts to a main-looper Handler as what/obj pairs.
 */
package com.brarato.c.change

import android.bluetooth.BluetoothAdapter
import android.os.Handler
import android.os.Looper
import app.ttlock.bridge.LockPluginHandler
import com.ttlock.bl.sdk.api.LockSyncTask
import com.ttlock.bl.sdk.service.ThreadPool
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LockBridgeTest {
    /**
     * Builds the argument map the lock methods read. lockData defaults to a non-empty value, and
     * passing "" is how the tests reach the missing-data error.
     */
    private fun lock(mac: String, lockData: String = "data") = mapOf("lockData" to lockData, "lockMac" to mac)

    @Before
    fun bluetoothOn() {
        // Cleared here so each test starts with the flag false, whatever an earlier test set it
        // to.
        LockPluginHandler.bleReady = false
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
    }

    @Test
    fun initAndDeInitStartAndStopTheLockService() {
        val activity = startApp().get()
        // bleReady is set true before deInit, yet the next operationLog is still refused as not
        // ready. Only init brings the success reply back.
        LockPluginHandler.bleReady = true
        assertEquals(ok(true), activity.send("lock", "deInit"))
        assertEquals(err("0x401", "BLE_SERVICE_NOT_READY: Bluetooth service not prepared"),
            activity.send("lock", "operationLog", lock("01:00:00:00:00:01")))
        assertEquals(ok(true), activity.send("lock", "init"))
        assertEquals(ok(mapOf("status" to "success")), activity.send("lock", "operationLog", lock("01:00:00:00:00:01")))
    }

    @Test
    fun unlockNeedsBluetoothThenAnswersFromTheLock() {
        val activity = startApp().get()
        // With the adapter off, unlock replies with error code "0" and starts the system
        // enable-Bluetooth request for a result.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false)
        assertEquals(err("0", "手机蓝牙未打开"), activity.send("lock", "unlock", lock("01:00:00:00:00:02")))
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(activity).nextStartedActivityForResult.intent.action)

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        // single() also checks that exactly one reply arrived for the call.
        val reply = activity.send("lock", "unlock", lock("01:00:00:00:00:02")).single() as Map<*, *>
        val result = reply["success"] as Map<*, *>
        assertEquals(listOf(3, 1, 99), listOf(result["controlAction"], result["uniqueID"], result["battery"]))
        // lockTime follows the current clock, so the test only checks that it falls within a
        // minute of now.
        assertTrue(Math.abs(result["lockTime"] as Long - System.currentTimeMillis()) < 60_000)
        // A lockMac that is not an address is answered with error 1026, not the Bluetooth error.
        assertEquals(err("1026", "no lock at that address"), activity.send("lock", "unlock", lock("not a mac")))
    }

    @Test
    fun lockTimeSetsTheClockTheLockReports() {
        val activity = startApp().get()
        // Fixed timestamp in milliseconds. A later unlock must report a time from this value up to
        // 60 000 ms past it.
        val time = 1_600_000_000_000L
        assertEquals(ok(mapOf("status" to "success")),
            activity.send("lock", "lockTime", lock("01:00:00:00:00:03") + ("currentTimeStamp" to time)))
        val reply = activity.send("lock", "unlock", lock("01:00:00:00:00:03")).single() as Map<*, *>
        assertTrue((reply["success"] as Map<*, *>)["lockTime"] as Long - time in 0..60_000)
        // With an empty lockData, lockTime is refused with the data-format error.
        assertEquals(err("0x403", "DATA_FORMAT_ERROR: lock data missing"),
            activity.send("lock", "lockTime", lock("01:00:00:00:00:03", "") + ("currentTimeStamp" to time)))
    }

    @Test
    fun syncTaskSetsTheTimeThenLandsTheLog() {
        val activity = startApp().get()
        activity.send("lock", "unlock", lock("01:00:00:00:00:04"))
        val statuses = ArrayList<Pair<Int, Any?>>()
        // The callback records each message's what and obj, and returns true to mark the message
        // handled.
        val handler = Handler(Looper.getMainLooper()) { statuses.add(it.what to it.obj); true }

        val task = LockSyncTask("data", "01:00:00:00:00:04", handler)
        task.start(1_600_000_000_000L)
        // Blocks until an empty task submitted to ThreadPool has run. idle() then delivers the
        // messages that were posted to the main looper.
        ThreadPool.getThreadPool().submit {}.get()
        shadowOf(Looper.getMainLooper()).idle()
        // A successful sync ends in state 5. It posts what 2 with no object, then what 5 carrying
        // the JSON log, whose first record has recordType 3.
        assertEquals(5, task.state)
        assertEquals(3, JSONArray(task.operationLog).getJSONObject(0).getInt("recordType"))
        assertEquals(listOf(2 to null, 5 to task.operationLog), statuses)

        statuses.clear()
        val failing = LockSyncTask("", "01:00:00:00:00:04", handler)
        failing.start(1_600_000_000_000L)
        shadowOf(Looper.getMainLooper()).idle()
        // Empty lockData leaves the task in state 0 and posts only what 3 with the error text.
        assertEquals(0, failing.state)
        assertEquals(listOf(3 to "DATA_FORMAT_ERROR: lock data missing"), statuses)
    }
}
