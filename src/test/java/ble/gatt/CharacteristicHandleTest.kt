/*
 * Drives a GATT client against a simulated peer that answers each written frame with its bytes
 * reversed. The test subscribes to a notifying characteristic and checks that the descriptor
 * switches notifications on. It then writes a frame, gets the reversed reply and checks that
 * notifications are switched off once collection ends. After that it checks a signed write being
 * refused and a busy write failing without blocking the next write. The last subscription has a
 * replay count of 3 and SUSPEND overflow, and it must keep all three values sent while its
 * collector is held back. Everything runs inside a 10-second timeout.
 */
package ble.gatt

import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothStatusCodes
import com.brarato.mobile.smartdevice.PeerAir
import devices.PeerDevice
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.yield
import no.nordicsemi.android.kotlin.ble.client.main.callback.ClientBleGatt
import no.nordicsemi.android.kotlin.ble.core.data.BleGattConnectOptions
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import types.WriteType
import values.GattValue

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CharacteristicHandleTest {
    @Test
    fun notificationsAreEnabledDeliveredAndDisabledAndWritesComplete() = runBlocking {
        val peer = object : PeerDevice("E1", "00:11:22:33:44:E1") {
            // Writing {1, 2} therefore produces the notification {2, 1}.
            override fun answer(frame: ByteArray) = frame.reversedArray()
        }
        PeerAir(peer).use { air ->
            withTimeout(10000) {
                val gatt = ClientBleGatt.connect(RuntimeEnvironment.getApplication(), peer.mac, this, BleGattConnectOptions())
                val service = gatt.discoverServices().findService(PeerAir.uuid(1))!!
                val writer = service.findCharacteristic(PeerAir.uuid(2))!!
                val values = service.findCharacteristic(PeerAir.uuid(3))!!.subscribe(0, BufferOverflow.DROP_OLDEST)
                val cccd = air.readers.getValue(peer.mac).descriptors[0]
                // Subscribing alone has already written the enable value to the first descriptor
                // of the peer's reading characteristic.
                assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, cccd.value)
                // Starting undispatched begins collection before the write, so the reply
                // notification cannot arrive before anyone is listening.
                val reply = async(start = CoroutineStart.UNDISPATCHED) { values.first() }
                writer.writeValue(GattValue(byteArrayOf(1, 2)), WriteType.NO_RESPONSE)
                assertArrayEquals(byteArrayOf(2, 1), reply.await().data)
                // first() ends collection after one value, and that leaves the descriptor holding
                // the disable value.
                assertArrayEquals(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE, cccd.value)
                // The write characteristic lacks the signed-write property, so a SIGNED write
                // fails with that message instead of being sent.
                val error = runCatching { writer.writeValue(GattValue(byteArrayOf(1)), WriteType.SIGNED) }.exceptionOrNull()
                assertEquals("missing property PROPERTY_SIGNED_WRITE", error?.message)

                // A write the stack does not start fails at once and frees the write lock.
                shadowOf(writer.gatt.bluetoothGatt).setWriteCharacteristicResult(BluetoothStatusCodes.ERROR_GATT_WRITE_REQUEST_BUSY)
                // The busy write runs on IO so that its failure can be awaited with a 5-second
                // limit; a write that hung would show up as a timeout.
                val busy = CoroutineScope(Dispatchers.IO).async { writer.writeValue(GattValue(byteArrayOf(3)), WriteType.NO_RESPONSE) }
                val busyError = runCatching { withTimeout(5000) { busy.await() } }.exceptionOrNull()
                assertEquals("GATT error ${BluetoothStatusCodes.ERROR_GATT_WRITE_REQUEST_BUSY}", busyError?.message)
                shadowOf(writer.gatt.bluetoothGatt).setWriteCharacteristicResult(BluetoothStatusCodes.SUCCESS)
                // With the result back to SUCCESS, this write must complete, which shows the
                // failed write left the lock free.
                writer.writeValue(GattValue(byteArrayOf(4)), WriteType.NO_RESPONSE)

                // With a replay count, values that arrive while the collector is busy are kept for it.
                val buffered = service.findCharacteristic(PeerAir.uuid(3))!!.subscribe(3, BufferOverflow.SUSPEND)
                val gate = CompletableDeferred<Unit>()
                // Each value waits on the closed gate, so the three notifications arrive while the
                // collector is busy.
                val received = async(start = CoroutineStart.UNDISPATCHED) { buffered.onEach { gate.await() }.take(3).toList() }
                // The yield lets the collector get ahead of the first notification.
                yield()
                for (n in 1..3) {
                    peer.notify(byteArrayOf(n.toByte()))
                    yield()
                }
                gate.complete(Unit)
                // Values come out in the order sent.
                assertEquals(listOf(1, 2, 3), received.await().map { it.data[0].toInt() })
            }
        }
    }
}
