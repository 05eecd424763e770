/*
 * Ends a suspended GATT write when its result arrives: complete releases the lock taken for that
 * operation, then resumes the waiting coroutine with Unit or a GattException.
 */
package callbacks

import android.bluetooth.BluetoothGatt
import ble.gatt.CharacteristicHandle
import ble.gatt.DescriptorHandle
import errors.GattException
import operations.GattOperation
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/** A started write of [owner] (kind 1 characteristic, 2 descriptor), waiting for its GATT result. */
class WriteCallback(
    private val owner: Any,
    private val cont: Continuation<Unit>,
    private val callerTrace: Exception,
    private val kind: Int
) {
    fun complete(status: Int) {
        // The lock is released before resuming so the next waiting write can start; any kind other
        // than 1 is treated as a descriptor.
        if (kind == 1) (owner as CharacteristicHandle).gattClient.unlock(GattOperation.CHARACTERISTIC_WRITE)
        else (owner as DescriptorHandle).gattClient.unlock(GattOperation.DESCRIPTOR_WRITE)
        // On failure the exception's cause is callerTrace, so its stack shows where the write
        // began; complete must run only once, since a continuation cannot resume twice.
        if (status == BluetoothGatt.GATT_SUCCESS) cont.resume(Unit)
        else cont.resumeWithException(GattException(status).apply { initCause(callerTrace) })
    }
}
