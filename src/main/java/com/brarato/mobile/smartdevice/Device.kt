/*
 * Manages one BLE peripheral through the Nordic Kotlin BLE client. It first resolves the device's
 * MAC address, either from saved preferences or by scanning advertisements for its id. It then
 * connects with up to three retries and discovers the service and characteristics that subclasses
 * name. Notifications from the reader characteristic are pushed into responseFlow, where
 * nordicWrite and getLatestData wait for replies. nordicConnect must finish before nordicWrite,
 * since it sets the write handle and the scope that runs both collectors.
 */
package com.brarato.mobile.smartdevice

import android.util.Log
import com.brarato.mobile.smartdevice.ble.BluetoothStatus
import com.brarato.mobile.smartdevice.ext.manufacturerSpecificData
import com.brarato.mobile.smartdevice.ext.toHexString
import com.brarato.mobile.smartdevice.utils.DevicePrefs
import device.DeviceException
import device.DeviceKind
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import no.nordicsemi.android.common.core.DataByteArray
import no.nordicsemi.android.kotlin.ble.client.main.callback.ClientBleGatt
import ble.gatt.CharacteristicHandle
import no.nordicsemi.android.kotlin.ble.core.data.BleGattConnectOptions
import types.WriteType
import values.GattValue
import no.nordicsemi.android.kotlin.ble.core.data.GattConnectionState
import java.util.UUID

abstract class Device(val deviceId: String) {
    val timestamp = 1262332800

    /**
     * Cached after the first successful lookup, so later nordicConnect calls skip findDeviceById;
     * if the lookup returns null the field stays null and the next call searches again.
     */
    private var macAddress: String? = null

    abstract val tag: String

    abstract val zkService: UUID
    abstract val zkWriter: UUID
    abstract val zkReader: UUID
    abstract val deviceKind: DeviceKind

    private var connection: ClientBleGatt? = null

    private var writeCharacteristic: CharacteristicHandle? = null

    /**
     * Created lazily in nordicConnect; it owns the GATT connection and both collectors, and is
     * cancelled and cleared when every connection attempt fails.
     */
    private var scope: CoroutineScope? = null

    /**
     * Created with no replay and no buffer, so a value emitted while nobody is collecting is
     * dropped, and emit suspends until the current collectors receive it.
     */
    internal var responseFlow = MutableSharedFlow<ByteArray>()


    private val nordicIsConnected: Boolean
        get() {
            return connection != null && connection!!.isConnected
        }

    fun cancelConnect() {
        connection?.let {
            it.disconnect()
        }
    }

    /**
     * Prefers the MAC stored for deviceId and scans on IO only when that is missing. It takes the
     * first result whose manufacturer data contains the lowercased id, then saves and returns its
     * address. Any exception during the scan yields null, including the flow ending without a
     * match.
     */
    suspend fun findDeviceById(): String? {
        return DevicePrefs.getMacAddress(Manager.context!!, deviceId) ?: run {
            Log.e(tag, "开始查找")
            val startTime = System.currentTimeMillis()
            withContext(Dispatchers.IO) {
                try {
                    // The second argument is false only when deviceKind is LOCK.
                    val scanResult = Manager.startScan(null, deviceKind != DeviceKind.LOCK)
                        .first {
                            it.manufacturerSpecificData()?.contains(deviceId.lowercase()) == true
                        }
                    val mac = scanResult.device.address
                    DevicePrefs.saveMacAddress(Manager.context!!, deviceId, mac)
                    Log.e(tag, "找到啦: ${System.currentTimeMillis() - startTime}")
                    mac
                } catch (e: Exception) {
                    Log.e(tag, "查找失败: ${e.message}")
                    null
                }
            }
        }
    }

    abstract fun onDisconnect()

    /**
     * Returns at once if already connected. Otherwise it checks BLE support, the adapter, the
     * enabled state and the context in that order. Each failed check throws DeviceException, and
     * every check except the context one first reports a status.
     */
    suspend fun nordicConnect() {
        // 已经连接就直接返回
        if (nordicIsConnected) {
            Manager.statusCallback(BluetoothStatus.BluetoothConnected, deviceId)
            return
        }
        if (!Manager.isSupportBle) {
            Manager.statusCallback(BluetoothStatus.BluetoothNotSupport, deviceId)
            throw DeviceException("设备不支持蓝牙低功耗（BLE）功能")
        }
        if (Manager.bluetoothAdapter == null) {
            Manager.statusCallback(BluetoothStatus.BluetoothNotSupport, deviceId)
            throw DeviceException("设备不支持蓝牙")
        }
        // 判断蓝牙是否开启
        if (!Manager.isBluetoothEnabled) {
            Manager.statusCallback(BluetoothStatus.BluetoothOpenFail, deviceId)
            throw DeviceException("蓝牙未开启")
        }
        val options = BleGattConnectOptions()
        // 记录当前时间
        var startTime = System.currentTimeMillis()
        // 尝试获取设备MAC地址
        if (Manager.context == null) {
            throw DeviceException("context is null")
        }

        if (macAddress == null) {
            macAddress = findDeviceById()
        }

        if (macAddress == null) {
            Manager.statusCallback(BluetoothStatus.DeviceNotFound)
            throw DeviceException("设备未找到")
        }
        Manager.statusCallback(BluetoothStatus.DeviceFound, deviceId)
        var count = 0
        if (scope == null) scope = CoroutineScope(Dispatchers.IO)

        connection = ClientBleGatt.connect(Manager.context!!, macAddress!!, scope!!, options)
        // One initial attempt plus up to three retries gives at most four connect calls; when
        // count reaches 3 the loop ends whatever the state.
        while (!nordicIsConnected && count < 3) {  // 未连接且重试不足3次时再次连接
            count++
            Log.e(tag, "连接重试：$count")
            // The attempt that did not connect is closed before the next one.
            cancelConnect()
            connection = ClientBleGatt.connect(Manager.context!!, macAddress!!, scope!!, options)
        }

        // 判断连接是否成功
        if (!nordicIsConnected) {
            Manager.statusCallback(BluetoothStatus.BluetoothConnectFail, deviceId)
            // 连接失败，关闭连接并取消协程
            cancelConnect()
            scope?.cancel()
            scope = null
            throw DeviceException("连接失败")
        }
        // 广播蓝牙已连接状态
        Manager.statusCallback(BluetoothStatus.BluetoothConnected, deviceId)
        // 连接成功  计算连接速度
        val connectSpeed = System.currentTimeMillis() - startTime
        Log.e(tag, "nordi: 连接速度: $connectSpeed")
        val bluetoothConnection = connection!!
        // The connection state is collected for the life of the scope, so onDisconnect runs on
        // every STATE_DISCONNECTED, not just the first one.
        scope!!.launch {
            //订阅设备状态
            bluetoothConnection.connectionState
                .onEach {
                    when (it) {
                        GattConnectionState.STATE_DISCONNECTED -> {
                            Log.e(tag, "连接已断开")
                            Manager.statusCallback(BluetoothStatus.Disconnected, deviceId)
                            onDisconnect()
                        }

                        else -> {}
                    }
                }.collect()
        }
        val discoverResult = bluetoothConnection.discoverServices()
        // Each lookup is asserted non-null, so a missing service or characteristic throws here
        // after the connection is already open.
        val service = discoverResult.findService(zkService)!!
        writeCharacteristic = service.findCharacteristic(zkWriter)!!
        val read = service.findCharacteristic(zkReader)!!

        // 处理绑定读取数据
        val flow = read.subscribe(0, BufferOverflow.DROP_OLDEST).map { DataByteArray(it.data) }
        // With UNDISPATCHED, collection starts on the current thread before launch returns, so
        // forwarding into responseFlow is set up before nordicConnect returns.
        scope!!.launch(start = CoroutineStart.UNDISPATCHED) {
            flow
                .onEach {
                    Log.e(tag, "emit: ${it.value.toHexString()}")
                    responseFlow.emit(it.value)
                }.collect()
        }
    }

    /**
     * Sends data with no write response, then suspends until the next notification on responseFlow
     * arrives and returns it as the reply.
     */
    suspend fun nordicWrite(data: ByteArray): ByteArray {

        return withContext(Dispatchers.IO) {

            // The reply collector starts undispatched, so it is subscribed before the write goes
            // out. Without that, a fast reply could be emitted with no subscriber and lost, since
            // responseFlow keeps no replay.
            val deferred = async(start = CoroutineStart.UNDISPATCHED) {
                //返回
                responseFlow.first()
            }
            //写
            writeCharacteristic!!.writeValue(GattValue(data), WriteType.NO_RESPONSE)
            Log.e(tag, "write: ${data.toHexString()}")

            deferred.await()
        }
    }

    /**
     * Returns only a value emitted after this call subscribes; earlier notifications are not
     * replayed.
     */
    suspend fun getLatestData(): ByteArray {
        Log.e(tag, "start getLatestData")
        val data = responseFlow.first()
        Log.e(tag, "getLatestData: ${data.toHexString()}")
        return data
    }

}
