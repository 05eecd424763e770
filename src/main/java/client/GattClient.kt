/*
 * The Bluetooth stack calls this client back: connection changes update state, a discovery result
 * completes discovery, write results are matched by identity to the handle that started them, and
 * changed values go to that handle's notifications. lock and unlock bracket each write, and
 * WriteCallback releases the lock when the result arrives.
 */
package client

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import ble.gatt.CharacteristicHandle
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.sync.Mutex
import operations.GattOperation
import provider.ConnectionProvider
import values.GattValue

/**
 * One GATT client connection: serialises writes per operation and routes the stack's callbacks to the
 * characteristic and descriptor handles (write results, notified values).
 */
class GattClient : BluetoothGattCallback(), ConnectionProvider {
    /**
     * One mutex per operation kind, so two characteristic writes wait for each other while a
     * characteristic and a descriptor write can overlap.
     */
    private val locks = GattOperation.entries.associateWith { Mutex() }
    val handles = mutableListOf<CharacteristicHandle>()
    val state = MutableStateFlow(BluetoothProfile.STATE_DISCONNECTED)
    /**
     * complete keeps only the first status; a later one is ignored unless a new deferred has been
     * assigned.
     */
    var discovery = CompletableDeferred<Int>()
    var gatt: BluetoothGatt? = null

    override val replay = 0

    override fun isConnected() = state.value == BluetoothProfile.STATE_CONNECTED

    suspend fun lock(operation: GattOperation) = locks.getValue(operation).lock()

    /**
     * unlock must follow a lock of the same operation; unlocking a free mutex throws
     * IllegalStateException.
     */
    fun unlock(operation: GattOperation) = locks.getValue(operation).unlock()

    override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
        this.gatt = gatt
        state.value = newState
    }

    override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
        discovery.complete(status)
    }

    override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
        handles.find { it.characteristic.gattCharacteristic === characteristic }?.run {
            // pendingWrite is cleared before complete runs, so a repeated callback finds null and
            // cannot resume the write twice; a characteristic with no matching handle is ignored.
            pendingWrite?.also { pendingWrite = null }?.complete(status)
        }
    }

    override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
        // Descriptors are searched across every handle's list, matched by identity with the
        // stack's descriptor object.
        handles.flatMap { it.descriptors }.find { it.descriptor.gattDescriptor === descriptor }?.run {
            pendingWrite?.also { pendingWrite = null }?.complete(status)
        }
    }

    /**
     * Older Android calls this two-argument form; it forwards the characteristic's current value
     * to the three-argument one.
     */
    @Deprecated("Android calls this below API 33")
    override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) =
        onCharacteristicChanged(gatt, characteristic, characteristic.value)

    override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, value: ByteArray) {
        // tryEmit is used because this callback cannot suspend.
        handles.find { it.characteristic.gattCharacteristic === characteristic }?.notifications?.tryEmit(GattValue(value))
    }
}
