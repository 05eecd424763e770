/*
 * Keeps a registry of Device objects keyed by deviceId in a DeviceLruHashMap built with a size of
 * seven. Every public method is synchronized on the controller, so reads and writes from different
 * threads do not interleave. Lookups by MAC pass the string straight to the map as a key, so they
 * only find a device whose deviceId is that same string.
 */
package com.brarato.mobile.smartdevice

import com.brarato.mobile.smartdevice.utils.DeviceLruHashMap

/**
 * 多设备管理器，最大支持7个设备的管理
 */
class MultipleDeviceController {

    // 最大支持设备数量
    private val maxCount = 7
    private val bleLruHashMap = DeviceLruHashMap<String, Device>(maxCount)

    /**
     * 添加设备
     * @param device Device
     */
    @Synchronized
    fun addDevice(device: Device) {
        // An id that is already present is ignored and the stored object is kept; updateDevice is
        // the call that replaces it.
        if (!bleLruHashMap.containsKey(device.deviceId)) {
            bleLruHashMap[device.deviceId] = device
        }
    }

    /**
     * 移除设备
     * @param device Device
     */
    @Synchronized
    fun removeDevice(device: Device) {
        if (bleLruHashMap.containsKey(device.deviceId)) {
            bleLruHashMap.remove(device.deviceId)
        }
    }

    /**
     * 通过macAddress获取指定Device
     * @param mac String
     */
    @Synchronized
    fun getDevice(mac: String): Device? {
        return if (bleLruHashMap.containsKey(mac)) {
            bleLruHashMap[mac]
        } else null
    }

    /**
     * 清空MAC地址和Device的键值对
     */
    @Synchronized
    fun clear() {
        bleLruHashMap.clear()
    }

    /**
     * 判断是否已经包含指定设备
     * @param mac String
     */
    @Synchronized
    fun isContainDevice(mac: String): Boolean {
        return bleLruHashMap.containsKey(mac)
    }

    /**
     * 获取连接上所有的Device
     */
    @Synchronized
    fun getAllDevice(): List<Device>? {
        // toList copies the values into a new list, so callers can iterate it after the lock is
        // released; the result is never null.
        return bleLruHashMap.values.toList()
    }

    /**
     * 更新设备
     */
    @Synchronized
    fun updateDevice(device: Device) {
        // Both branches store the device under its deviceId, so this call inserts unknown devices
        // as well as replacing known ones.
        if (bleLruHashMap.containsKey(device.deviceId)) {
            bleLruHashMap[device.deviceId] = device
        } else {
            bleLruHashMap[device.deviceId] = device
        }
    }
}
