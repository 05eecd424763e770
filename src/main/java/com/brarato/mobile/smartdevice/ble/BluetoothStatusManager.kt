/*
 * Holds a list of status listeners, each tagged with a generated id and a MAC address, and passes
 * BluetoothStatus values out to them. Registering returns the id, which is the only handle for
 * removing that listener. A broadcast reaches either every listener or only those whose id starts
 * with the given address.
 */
package com.brarato.mobile.smartdevice.ble

/**
 * 蓝牙连接状态
 */
class BluetoothStatusManager {
    data class StatusCallback(
        val id: String,
        val macAddress: String,
        val callback: (BluetoothStatus) -> Unit
    )

    private val statusCallbacks = mutableListOf<StatusCallback>()
    /**
     * The counter only grows, so ids stay distinct for the life of this manager even when one
     * address registers several times.
     */
    private var callbackId = 0

    // 添加一个状态更新回调
    fun onStatusUpdated(macAddress: String, callback: (BluetoothStatus) -> Unit): String {
        callbackId += 1
        // For example, the third registration for "AA:BB" gets the id "AA:BB_3".
        val id = "${macAddress}_$callbackId"
        statusCallbacks += StatusCallback(id, macAddress, callback)
        return id
    }

    // 删除一个状态更新回调
    fun removeStatusCallback(id: String) {
        statusCallbacks.removeAll { it.id == id }
    }

    // 调用状态更新回调，指定macAddress时只调用id以该地址开头的回调
    fun statusCallback(status: BluetoothStatus, macAddress: String? = null) {
        if (macAddress != null) {
            // The match is on the id prefix, not the stored macAddress field: passing "AA:BB"
            // reaches "AA:BB_1" and "AA:BB_3".
            statusCallbacks.filter { it.id.startsWith(macAddress) }.forEach {
                it.callback(status)
            }
        } else {
            statusCallbacks.forEach {
                it.callback(status)
            }
        }
    }
}
