/*
 * Tests Manager as the entry point. Init, token refresh and environment switch must show up in the
 * requests that SdkServer records. Device ids are normalised, with lookups sharing instances and
 * at most seven kept. Scans filter by address or service and require Bluetooth on. Status
 * callbacks reach only the device they were registered for.
 */
package com.brarato.mobile.smartdevice

import com.brarato.mobile.smartdevice.ble.BluetoothStatus
import devices.LockPeer
import devices.WaterPeer
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import model.BleException
import model.Environment
import model.SdkConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import protocol.LockBridge
import standin.smartdevice.SdkServer

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ManagerTest {
    @Test
    fun initTokenAndEnvironmentReachTheSession() = runBlocking {
        // The server's now is the base plus 777, and queryTime is expected to answer 777.
        SdkServer.start(now = 1262332800L + 777).use { server ->
            PeerAir.initSdk(Environment.TEST)
            assertEquals(RuntimeEnvironment.getApplication().packageName, SdkConfig.info!!.packageName)
            assertEquals(777, LockBridge.queryTime().getOrThrow())
            Manager.refreshToken("token-2")
            Manager.switchEnvironment(Environment.ONLINE)
            LockBridge.queryTime().getOrThrow()
            // Each recorded request starts with the environment path, the app key, the current
            // token and "Android/". The first request uses TEST and token-1 from initSdk. The
            // second uses the refreshed token and ONLINE.
            assertTrue(server.requests[0], server.requests[0].startsWith("/test/time app-key token-1 Android/"))
            assertTrue(server.requests[1], server.requests[1].startsWith("/online/time app-key token-2 Android/"))
        }
    }

    @Test
    fun devicesAreNormalisedSharedAndAtMostSevenKept() {
        PeerAir.initSdk()
        val lock = Manager.getLock("AA:BB:CC:DD:EE:01")
        // Colons are stripped, so both spellings of an id reach the same Lock instance.
        assertEquals("AABBCCDDEE01", lock.deviceId)
        assertSame(lock, Manager.getLock("AABBCCDDEE01"))
        // Seven waters with ids 02 to 08 are created after the lock.
        val waters = (2..8).map { Manager.getWater("AABBCCDDEE0$it") }
        // The newest water is still shared, but the lock created first is no longer returned: only
        // seven devices are kept.
        assertSame(waters[6], Manager.getWater("AA:BB:CC:DD:EE:08"))
        assertNotSame(lock, Manager.getLock("AABBCCDDEE01"))
    }

    @Test
    fun scanFiltersByMacAndServiceAndNeedsBluetoothOn() = runBlocking {
        PeerAir.initSdk()
        val lock = LockPeer("A1B2C3D4E5F6", "00:11:22:33:44:01")
        val water = WaterPeer("0A0B0C0D0E0F", "00:11:22:33:44:02")
        PeerAir(lock, water).use { air ->
            withTimeout(10000) {
                // An address filter yields only that device.
                assertEquals(lock.mac, Manager.startScan(lock.mac).first().device.address)
                // Only the water appears among four results when the service filter is on.
                assertEquals(setOf(water.mac), Manager.startScan(null, true).take(4).toList().map { it.device.address }.toSet())
                // Without a filter, both peers appear within eight results.
                assertEquals(setOf(lock.mac, water.mac), Manager.startScan().take(8).toList().map { it.device.address }.toSet())
            }
            // With the adapter off, startScan itself throws the BleException rather than returning
            // a flow.
            shadowOf(air.adapter).setState(android.bluetooth.BluetoothAdapter.STATE_OFF)
            assertEquals("蓝牙未开启", assertThrows(BleException::class.java) { Manager.startScan() }.message)
        }
    }

    @Test
    fun statusCallbacksReachTheDeviceTheyWereRegisteredFor() {
        val seen = mutableListOf<String>()
        // Registered with a colon-separated id, yet a status sent for the bare id reaches this
        // callback.
        val id = Manager.onStatusUpdated("AA:BB:CC:00:00:01") { seen += "a:" + Manager.statusText(it) }
        val other = Manager.onStatusUpdated("AABBCC000002") { seen += "b:$it" }
        Manager.statusCallback(BluetoothStatus.DeviceFound, "AABBCC000001")
        // A status sent without a device id reaches every registered callback.
        Manager.statusCallback(BluetoothStatus.DeviceNotFound)
        Manager.removeStatusCallback(id)
        // After removal, callback a gets nothing more, so this status is not seen.
        Manager.statusCallback(BluetoothStatus.Disconnected, "AABBCC000001")
        Manager.removeStatusCallback(other)
        assertEquals(listOf("a:找到设备", "a:没找到设备", "b:DeviceNotFound"), seen)
    }
}
