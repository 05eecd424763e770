/*
 * Wraps one GATT characteristic of an open connection for suspending writes and for notification
 * or indication subscriptions. Each write takes the GattClient lock, stores a WriteCallback in
 * pendingWrite and suspends until that callback completes; a write that cannot start completes it
 * at once. Subscribing turns on notify or indicate through the CCCD, a DescriptorHandle taken from
 * the descriptors list, and returns a view of the shared notifications flow that turns them off
 * again when collection ends. writeValue, subscribe and disableNotifications first ask the
 * ConnectionProvider whether the link is up.
 */
package ble.gatt

import android.annotation.SuppressLint
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothStatusCodes
import android.os.Build

import attributes.CharacteristicInfo

import callbacks.WriteCallback

import client.GattClient

import connection.GattConnection

import errors.GattException

import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart

import operations.GattOperation

import provider.ConnectionProvider

import types.AttributePermission
import types.CharacteristicProperty
import types.DescriptorUuids
import types.WriteType

import values.GattValue

/**
 * MissingPermission lint is silenced for the whole class, so the runtime Bluetooth permission
 * checks for every BluetoothGatt call here are left to callers.
 */
@SuppressLint("MissingPermission")
class CharacteristicHandle(
    val gatt: GattConnection,
    val characteristic: CharacteristicInfo,
    val gattClient: GattClient,
    val connectionProvider: ConnectionProvider
) {

    val logger = blelog.BleLoggerFactory.getLogger(CharacteristicHandle::class.java)

    val uuid = characteristic.uuid()
    val instanceId = characteristic.gattCharacteristic.instanceId

    init {
        // Permissions are parsed but not kept
        AttributePermission.fromValue(characteristic.gattCharacteristic.permissions)
    }

    /**
     * Keeps each CharacteristicProperty whose mask shares at least one bit with the raw property
     * flags; it is computed once at construction, so later checks in subscribe and writeValue use
     * this snapshot.
     */
    val properties = characteristic.gattCharacteristic.properties.let { flags ->
        CharacteristicProperty.values().filter { (it.mask and flags) > 0 }
    }

    /**
     * The replay count comes from the connection provider; one extra buffer slot plus DROP_OLDEST
     * means emitters never suspend, and when the buffer is full the oldest undelivered value is
     * discarded.
     */
    val notifications = MutableSharedFlow<GattValue>(connectionProvider.replay, 1, BufferOverflow.DROP_OLDEST)

    /**
     * Built once when the handle is created, one DescriptorHandle per descriptor, each sharing
     * this handle's connection, client lock, provider and instanceId.
     */
    val descriptors = characteristic.descriptors().map {
        DescriptorHandle(gatt, instanceId, it, gattClient, connectionProvider)
    }

    /**
     * Callback for the write in flight; it is set before the platform call so the result can reach
     * the suspended caller, and cleared when the write never started.
     */
    var pendingWrite: WriteCallback? = null

    @Throws(GattException::class)
    suspend fun enableNotifications() {
        with(logger) { info(uuid, "Enabling notifications (uuid: {})") }
        // Without a CCCD the peer cannot be asked to notify, so this fails before anything is
        // changed locally.
        val cccd = findCccd() ?: run {
            logger.error(uuid, "Enabling notifications failed (uuid: {}), missing CCCD descriptor")
            throw GattException(2)
        }

        // Both steps are needed: the local registration lets the stack pass incoming values on,
        // and the CCCD write asks the peer to send them and suspends until that descriptor write
        // finishes.
        gatt.bluetoothGatt.setCharacteristicNotification(characteristic.gattCharacteristic, true)

        cccd.writeValue(CccdValues.ENABLE_NOTIFICATION)
        with(logger) { debug(uuid, "Notifications enabled (uuid: {})") }
    }

    /**
     * Used by subscribe's onCompletion, whichever of notify or indicate was enabled.
     */
    suspend fun disableNotifications() {
        if (!connectionProvider.isConnected()) throw GattException(0)
        with(logger) { info(uuid, "Disabling notifications (uuid: {})") }
        val cccd = findCccd() ?: run {
            logger.error(uuid, "Disabling notifications failed (uuid: {}), missing CCCD descriptor")
            throw GattException(2)
        }

        gatt.bluetoothGatt.setCharacteristicNotification(characteristic.gattCharacteristic, false)

        cccd.writeValue(CccdValues.DISABLE)

        with(logger) { debug(uuid, "Notifications disabled (uuid: {})") }
    }

    @Throws(GattException::class)
    suspend fun enableIndications() {
        with(logger) { info(uuid, "Enable indications (uuid: {})") }
        val cccd = findCccd() ?: run {
            logger.error(uuid, "Enabling indications failed (uuid: {}), missing CCCD descriptor")
            throw GattException(2)
        }

        gatt.bluetoothGatt.setCharacteristicNotification(characteristic.gattCharacteristic, true)

        cccd.writeValue(CccdValues.ENABLE_INDICATION)
        with(logger) { debug(uuid, "Indications enabled (uuid: {})") }
    }

    /**
     * When disconnected it does not throw here but returns a flow that fails with GattException
     * once collected.
     */
    @Throws(GattException::class)
    suspend fun subscribe(replay: Int, bufferOverflow: BufferOverflow): Flow<GattValue> {
        if (!connectionProvider.isConnected()) {
            return flow<GattValue> { throw GattException(0) }
        }
        // With replay 0 the collector reads the shared flow directly; a positive replay adds a
        // buffer of that size between the shared flow and a slow collector, with bufferOverflow
        // choosing what to drop, so replay 4 with DROP_OLDEST keeps at most four unread values.
        var flow: Flow<GattValue> = notifications
        if (replay > 0) {
            flow = notifications.buffer(replay, bufferOverflow)
        }
        // Notify is chosen when the characteristic supports both; enabling happens now, at
        // subscribe time, not when collection starts.
        if (CharacteristicProperty.PROPERTY_NOTIFY in properties) {
            enableNotifications()
        } else if (CharacteristicProperty.PROPERTY_INDICATE in properties) {
            enableIndications()
        } else {
            // With neither property present, the notify property is reported as the missing one.
            throw GattException(CharacteristicProperty.PROPERTY_NOTIFY)
        }

        return flow
            .onStart { if (!connectionProvider.isConnected()) throw GattException(0) }
            .onCompletion { disableNotifications() }
    }

    /**
     * Fails fast when disconnected, then takes the client lock so only one CHARACTERISTIC_WRITE at
     * a time is handed to the stack.
     */
    suspend fun writeValue(value: GattValue, writeType: WriteType) {
        if (!connectionProvider.isConnected()) throw GattException(0)
        gattClient.lock(GattOperation.CHARACTERISTIC_WRITE)
        // Created before suspension, so its stack trace records the caller's call site for a
        // failure reported later.
        val callerTrace = Exception()
        suspendCoroutine<Unit> { cont ->
            logger.writingCharacteristic(uuid, value, writeType)
            // Each write type needs its own property; a missing one releases the lock taken above
            // before throwing, since no callback will follow to release it.
            when (writeType) {
                WriteType.DEFAULT -> if (CharacteristicProperty.PROPERTY_WRITE !in properties) {
                    gattClient.unlock(GattOperation.CHARACTERISTIC_WRITE)
                    logger.error(uuid, "Writing to characteristic failed (uuid: {}), missing WRITE property")
                    throw GattException(CharacteristicProperty.PROPERTY_WRITE)
                }
                WriteType.NO_RESPONSE ->
                    if (CharacteristicProperty.PROPERTY_WRITE_NO_RESPONSE !in properties) {
                        gattClient.unlock(GattOperation.CHARACTERISTIC_WRITE)
                        logger.error(uuid, "Writing to characteristic failed (uuid: {}), missing WRITE_NO_RESPONSE property")
                        throw GattException(CharacteristicProperty.PROPERTY_WRITE_NO_RESPONSE)
                    }
                WriteType.SIGNED -> if (CharacteristicProperty.PROPERTY_SIGNED_WRITE !in properties) {
                    gattClient.unlock(GattOperation.CHARACTERISTIC_WRITE)
                    logger.error(uuid, "Writing to characteristic failed (uuid: {}), missing SIGNED_WRITE property")
                    throw GattException(CharacteristicProperty.PROPERTY_SIGNED_WRITE)
                }
            }
            // Stored before the platform call, so a completion that arrives during the call
            // already finds it.
            pendingWrite = WriteCallback(this, cont, callerTrace, 1)
            // API 33 and up return a status code directly; older versions set the write type and
            // value on the characteristic and return a boolean, mapped to SUCCESS or GATT_FAILURE
            // so the check below works for both.
            val status = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                gatt.bluetoothGatt.writeCharacteristic(characteristic.gattCharacteristic, value.data, writeType.value)
            } else {
                characteristic.gattCharacteristic.writeType = writeType.value
                @Suppress("deprecation")
                characteristic.gattCharacteristic.value = value.data
                @Suppress("deprecation")
                if (gatt.bluetoothGatt.writeCharacteristic(characteristic.gattCharacteristic)) BluetoothStatusCodes.SUCCESS else BluetoothGatt.GATT_FAILURE
            }
            // A write that did not start gets no callback, so it fails here and releases the lock.
            if (status != BluetoothStatusCodes.SUCCESS) pendingWrite?.also { pendingWrite = null }?.complete(status)
        }
    }

    /**
     * Returns the first descriptor with the notification descriptor UUID, or null; the enable and
     * disable methods turn null into a GattException.
     */
    fun findCccd(): DescriptorHandle? {
        return descriptors.find { it.uuid == DescriptorUuids.NOTIFICATION_DESCRIPTOR }
    }
}
