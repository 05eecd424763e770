/*
 * Lists the states reported for a Bluetooth link, in roughly the order a session meets them:
 * adapter availability and location service, scanning, connecting, service and characteristic
 * discovery, sending commands, authentication, and finally disconnection. BluetoothStatusManager
 * delivers these values to listeners registered for a device address.
 */
package com.brarato.mobile.smartdevice.ble

enum class BluetoothStatus {
    /**
     * 未连接
     */
    NotConnected,

    /**
     * 蓝牙打开成功
     */
    BluetoothOpenSuccess,

    /**
     * 蓝牙打开失败
     */
    BluetoothOpenFail,

    /**
     *不支持蓝牙
     */
    BluetoothNotSupport,

    /**
     * 发现设备
     */
    DeviceFound,

    /**
     * 未发现设备
     */
    DeviceNotFound,

    /**
     * 蓝牙连接中
     */
    BluetoothConnecting,

    /**
     * 蓝牙已连接
     */
    BluetoothConnected,

    /**
     * 蓝牙连接失败
     */
    BluetoothConnectFail,

    /**
     * 蓝牙服务发现
     */
    ServiceFound,

    /**
     *蓝牙服务未发现
     */
    ServiceNotFound,

    /**
     *蓝牙特征发现
     */
    CharacteristicFound,

    /**
     * 蓝牙特征未发现
     */
    CharacteristicNotFound,

    /**
     * 蓝牙发送指令成功
     */
    CommandSentSuccess,

    /**
     * 蓝牙发送指令失败
     */
    CommandSentFail,

    /**
     * 蓝牙验证失败
     */
    BluetoothAuthFailed,

    /**
     * 位置服务被关闭，扫描BLE失败
     */
    BluetoothLocationNotOpen,

    /**
     * 连接断开
     */
    Disconnected
}
