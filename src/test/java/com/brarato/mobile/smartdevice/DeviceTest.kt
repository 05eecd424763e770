/*
 * Tests the Water connection flow against a WaterPeer carried by PeerAir. Scanning finds the
 * device, nordicConnect opens GATT, nordicWrite returns the peer's reply frame, and getLatestData
 * waits for the next notification. The test also checks the status stages reported through
 * Manager.onStatusUpdated, the address saved in DevicePrefs and its reuse when nothing advertises.
 * A second test checks that a Water whose connect failed can still connect once the peer is in
 * range.
 */
package com.brarato.mobile.smartdevice

import com.brarato.mobile.smartdevice.ble.BluetoothStatus
import com.brarato.mobile.smartdevice.utils.DevicePrefs
import devices.WaterPeer
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import protocol.Codec
import protocol.ReportTypeMap
import protocol.TokenCommand

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DeviceTest {
    @Test
    fun findsConnectsWritesAndAwaitsReplies() = runBlocking {
        PeerAir.initSdk()
        val peer = WaterPeer("0A0B0C0D0E10", "00:11:22:33:44:10")
        val stages = mutableListOf<BluetoothStatus>()
        // Registered before connecting, so the DeviceFound stage is already caught.
        val callback = Manager.onStatusUpdated(peer.id) { stages += it }
        PeerAir(peer).use {
            withTimeout(10000) {
                val water = Manager.getWater(peer.id)
                water.nordicConnect()
                val reply = water.nordicWrite(Codec.create(ReportTypeMap()).encode(TokenCommand.code))
                // Byte 2 of the reply holds the value that ReportTypeMap gives for the token
                // command.
                assertEquals(ReportTypeMap().getValue(TokenCommand.code), reply[2].toInt())
                // UNDISPATCHED runs getLatestData up to its first suspension at once, so the
                // waiter is in place before notify sends the bytes.
                val later = async(start = CoroutineStart.UNDISPATCHED) { water.getLatestData() }
                peer.notify(byteArrayOf(1, 2, 3))
                assertArrayEquals(byteArrayOf(1, 2, 3), later.await())
            }
        }
        // Removed so the callback does not outlive this test. Only the two stages reached during
        // connect are expected.
        Manager.removeStatusCallback(callback)
        assertEquals(listOf(BluetoothStatus.DeviceFound, BluetoothStatus.BluetoothConnected), stages)
        assertEquals(peer.mac, DevicePrefs.getMacAddress(RuntimeEnvironment.getApplication(), peer.id))
        // Nothing advertises any more: the stored address is used.
        assertEquals(peer.mac, withTimeout(2000) { Water(peer.id).findDeviceById() })
    }

    @Test
    fun aDeviceThatFailedToConnectConnectsLater() = runBlocking {
        PeerAir.initSdk()
        val peer = WaterPeer("0A0B0C0D0E11", "00:11:22:33:44:11")
        // The address is saved beforehand, so the connect attempts below work from the stored
        // address.
        DevicePrefs.saveMacAddress(RuntimeEnvironment.getApplication(), peer.id, peer.mac)
        val water = Manager.getWater(peer.id)
        // Bluetooth is on but the device is out of range: every attempt times out.
        PeerAir().use { assertEquals("连接失败", runCatching { water.nordicConnect() }.exceptionOrNull()?.message) }
        // The same water object is reused, so the earlier failure must not keep it from connecting
        // now that the peer answers.
        PeerAir(peer).use {
            withTimeout(10000) {
                water.nordicConnect()
                val reply = water.nordicWrite(Codec.create(ReportTypeMap()).encode(TokenCommand.code))
                assertEquals(ReportTypeMap().getValue(TokenCommand.code), reply[2].toInt())
            }
        }
    }
}
