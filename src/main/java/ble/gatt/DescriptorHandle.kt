/*
 * Wraps one GATT descriptor for a single suspending write: it checks the connection, takes the
 * GattClient lock, stores a WriteCallback in pendingWrite and issues the platform write, resuming
 * when that callback completes. CharacteristicHandle uses it to write the CCCD.
 */
package ble.gatt

import android.annotation.SuppressLint
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothStatusCodes
import android.os.Build

import attributes.DescriptorInfo

import callbacks.WriteCallback

import client.GattClient

import connection.GattConnection

import errors.GattException

import kotlinx.coroutines.suspendCancellableCoroutine

import operations.GattOperation

import provider.ConnectionProvider

import types.AttributePermission

import values.GattValue

@SuppressLint("MissingPermission")
class DescriptorHandle(
    val gatt: GattConnection,
    val instanceId: Int,
    val descriptor: DescriptorInfo,
    val gattClient: GattClient,
    val connectionProvider: ConnectionProvider
) {

    val logger = blelog.BleLoggerFactory.getLogger(DescriptorHandle::class.java)

    val uuid = descriptor.uuid()

    init {
        // Permissions are parsed but not kept
        AttributePermission.fromValue(descriptor.gattDescriptor.permissions)
    }

    /**
     * Holds the in-flight write's callback; it is set before the platform call and cleared if the
     * write never started.
     */
    var pendingWrite: WriteCallback? = null

    @Throws(GattException::class)
    suspend fun writeValue(value: GattValue) {
        if (!connectionProvider.isConnected()) throw GattException(0)
        // The lock serialises DESCRIPTOR_WRITE operations through the shared client; there is no
        // property check here, so once locked the write is always attempted.
        gattClient.lock(GattOperation.DESCRIPTOR_WRITE)
        // Captured before suspension so a later failure can point at the caller.
        val callerTrace = Exception()
        // Unlike CharacteristicHandle.writeValue, this suspension can be cancelled by the caller's
        // coroutine.
        suspendCancellableCoroutine<Unit> { cont ->
            logger.debug("Writing to descriptor (uuid: {}), value: {}", uuid, value)
            pendingWrite = WriteCallback(this, cont, callerTrace, 2)
            // API 33 and up return a status code; older versions set the value on the descriptor
            // and map the boolean result to SUCCESS or GATT_FAILURE so one check covers both.
            val status = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                gatt.bluetoothGatt.writeDescriptor(descriptor.gattDescriptor, value.data)
            } else {
                @Suppress("deprecation")
                descriptor.gattDescriptor.value = value.data
                @Suppress("deprecation")
                if (gatt.bluetoothGatt.writeDescriptor(descriptor.gattDescriptor)) BluetoothStatusCodes.SUCCESS else BluetoothGatt.GATT_FAILURE
            }
            // A write that did not start gets no callback, so it fails here and releases the lock.
            if (status != BluetoothStatusCodes.SUCCESS) pendingWrite?.also { pendingWrite = null }?.complete(status)
        }
    }
}
