/*
 * Defines a meter as a Device with fixed service, writer and reader UUIDs, where the service UUID
 * matches Manager.startScan's filter, and answers a disconnect by calling cancelConnect.
 */
package com.brarato.mobile.smartdevice

import device.DeviceKind
import java.util.UUID

/**
 * 智能电表（Ammeter）。
 */
class Ammeter(macAddress: String) : Device(macAddress) {

    override val tag: String = "Ammeter"
    override val deviceKind: DeviceKind
        get() = DeviceKind.AMMETER

    override val zkService: UUID
        get() = UUID.fromString("6E400001-B5A3-F393-E0A9-E50E24DCCA9E")
    override val zkWriter: UUID
        get() = UUID.fromString("6E400002-B5A3-F393-E0A9-E50E24DCCA9E")
    override val zkReader: UUID
        get() = UUID.fromString("6E400003-B5A3-F393-E0A9-E50E24DCCA9E")

    override fun onDisconnect() {
        cancelConnect()
    }
}
