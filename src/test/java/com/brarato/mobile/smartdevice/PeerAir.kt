/*
 * Simulates BLE peers on top of Robolectric's Bluetooth shadows. A daemon thread keeps feeding
 * each peer's advertisement to every active scan whose filters match. A GATT connection to a
 * peer's address is intercepted by link, which builds a NUS-style service. link also wraps the
 * app's GATT callback, so every characteristic write is answered by the peer as a notification.
 * close only stops the advertising thread.
 */
package com.brarato.mobile.smartdevice

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.pm.PackageManager
import devices.PeerDevice
import model.Environment
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.UUID
import kotlin.concurrent.thread

/**
 * Carries stand-in peers over Robolectric's Bluetooth shadows: advertises them to running scans (no filter
 * matches all, as on a phone) and answers GATT connections to their addresses with a NUS service.
 */
class PeerAir(private vararg val peers: PeerDevice) : AutoCloseable {
    /**
     * The default adapter is the one the shadows and the SDK share.
     */
    val adapter: BluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
    /**
     * The notify characteristic of each linked peer, keyed by MAC. It is filled in by link.
     */
    val readers = mutableMapOf<String, BluetoothGattCharacteristic>()
    /**
     * Volatile because the advertising thread reads it while close writes it from the test thread.
     */
    @Volatile private var running = true

    init {
        // Bluetooth is on for as long as this air exists, unless a test changes the state.
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON)
        // Any GATT connection to a peer's address is routed to link instead of a real device.
        peers.forEach { peer -> shadowOf(adapter.getRemoteDevice(peer.mac)).setGattConnectionInterceptor { link(peer, it) } }
        // Advertises every 20 ms. runCatching keeps the loop alive when a scan changes under it.
        thread(isDaemon = true) {
            while (running) {
                runCatching { advertise() }
                Thread.sleep(20)
            }
        }
    }

    private fun advertise() {
        val scanner = adapter.bluetoothLeScanner ?: return
        // activeScans is copied first because scans may start or stop while the loop runs.
        for (scan in shadowOf(scanner).activeScans.toList()) for (peer in peers) {
            // Fixed RSSI of -50 and timestamp 0.
            val result = ScanResult(adapter.getRemoteDevice(peer.mac), ScanRecord.parseFromBytes(peer.advertisement()), -50, 0)
            // A scan with no filters gets every peer. Otherwise at least one filter must match.
            if (scan.scanFilters().isNullOrEmpty() || scan.scanFilters().any { it.matches(result) }) {
                scan.scanCallback()?.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result)
            }
        }
    }

    private fun link(peer: PeerDevice, gatt: BluetoothGatt) {
        val shadow = shadowOf(gatt)
        // uuid(1), uuid(2) and uuid(3) name the service, the write characteristic and the notify
        // characteristic.
        val service = BluetoothGattService(uuid(1), BluetoothGattService.SERVICE_TYPE_PRIMARY)
        val writer = BluetoothGattCharacteristic(
            uuid(2), BluetoothGattCharacteristic.PROPERTY_WRITE or BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
            BluetoothGattCharacteristic.PERMISSION_WRITE
        )
        val reader = BluetoothGattCharacteristic(uuid(3), BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ)
        // The standard Client Characteristic Configuration descriptor. The app enables
        // notifications by writing to it.
        val cccd = BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), BluetoothGattDescriptor.PERMISSION_WRITE)
        reader.addDescriptor(cccd)
        service.addCharacteristic(writer)
        service.addCharacteristic(reader)
        readers[peer.mac] = reader
        shadow.addDiscoverableService(service)
        // The app's own callback, saved before it is replaced by the wrapper below.
        val client = shadow.gattCallback
        // Notifications reach the app only after it has written ENABLE_NOTIFICATION_VALUE to the
        // descriptor.
        peer.notify = {
            // delivered as Android below API 33 does: the value on the characteristic
            reader.value = it
            if (cccd.value.contentEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) client.onCharacteristicChanged(gatt, reader)
        }
        shadow.setGattCallback(object : BluetoothGattCallback() {
            override fun onConnectionStateChange(g: BluetoothGatt, status: Int, state: Int) = client.onConnectionStateChange(g, status, state)
            override fun onServicesDiscovered(g: BluetoothGatt, status: Int) = client.onServicesDiscovered(g, status)
            override fun onDescriptorWrite(g: BluetoothGatt, d: BluetoothGattDescriptor, status: Int) = client.onDescriptorWrite(g, d, status)
            override fun onCharacteristicWrite(g: BluetoothGatt, c: BluetoothGattCharacteristic, status: Int) {
                // The frame is taken before the client's callback runs, so the peer answers the
                // bytes of this write.
                val frame = c.value
                client.onCharacteristicWrite(g, c, status)
                // The peer's answer comes back as a notification, through the same path as
                // peer.notify.
                peer.notify(peer.answer(frame))
            }
        })
        // Reports the connection to the app, which then discovers the service added above.
        shadow.notifyConnection(peer.mac)
    }

    override fun close() {
        // Only stops the advertising thread. The connection interceptors stay set.
        running = false
    }

    companion object {
        /**
         * The three UUIDs differ only in the digit n.
         */
        fun uuid(n: Int): UUID = UUID.fromString("6E40000$n-B5A3-F393-E0A9-E50E24DCCA9E")

        /** A phone with BLE and its permissions, and the SDK initialised on it. */
        fun initSdk(env: Environment = Environment.TEST) {
            // Turns on the BLE feature, grants the scan and connect permissions, then calls
            // Manager.init with a fixed app key and token-1.
            val app = RuntimeEnvironment.getApplication()
            shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
            shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
            Manager.init(app, "app-key", "token-1", env)
        }
    }
}
