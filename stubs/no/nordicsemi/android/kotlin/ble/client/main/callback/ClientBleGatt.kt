// Stand-in for the Nordic Kotlin BLE library's ClientBleGatt: connects through Android's
// BluetoothDevice.connectGatt and hands back this project's ble.gatt characteristic handles.
package no.nordicsemi.android.kotlin.ble.client.main.callback

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import attributes.CharacteristicInfo
import ble.gatt.CharacteristicHandle
import client.GattClient
import connection.GattConnection
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull
import no.nordicsemi.android.kotlin.ble.core.data.BleGattConnectOptions
import no.nordicsemi.android.kotlin.ble.core.data.GattConnectionState
import java.util.UUID

@SuppressLint("MissingPermission")
class ClientBleGatt private constructor(private val client: GattClient, private val options: BleGattConnectOptions) {
    val isConnected get() = client.isConnected()

    val connectionState = client.state.map { GattConnectionState.entries[it] }

    fun disconnect() {
        client.gatt?.run {
            disconnect()
            close()
        }
        client.state.value = BluetoothProfile.STATE_DISCONNECTED
    }

    suspend fun discoverServices(): Services {
        val gatt = client.gatt!!
        client.discovery = CompletableDeferred()
        gatt.discoverServices()
        withTimeout(options.timeoutMillis) { client.discovery.await() }
        return Services(gatt.services.map { service ->
            Service(service, service.characteristics.map {
                CharacteristicHandle(GattConnection(gatt), CharacteristicInfo(it), client, client).also(client.handles::add)
            })
        })
    }

    class Services(private val services: List<Service>) {
        fun findService(uuid: UUID) = services.find { it.service.uuid == uuid }
    }

    class Service(val service: BluetoothGattService, private val characteristics: List<CharacteristicHandle>) {
        fun findCharacteristic(uuid: UUID) = characteristics.find { it.uuid == uuid }
    }

    companion object {
        /** Returns once connected, or after the options' timeout with a connection that is not connected. */
        suspend fun connect(context: Context, macAddress: String, scope: CoroutineScope, options: BleGattConnectOptions): ClientBleGatt {
            val client = GattClient()
            val device = context.getSystemService(BluetoothManager::class.java)!!.adapter.getRemoteDevice(macAddress)
            client.gatt = device.connectGatt(context, options.autoConnect, client, BluetoothDevice.TRANSPORT_LE)
            withTimeoutOrNull(options.timeoutMillis) { client.state.first { it == BluetoothProfile.STATE_CONNECTED } }
            if (!client.isConnected()) client.gatt?.close()
            return ClientBleGatt(client, options)
        }
    }
}
