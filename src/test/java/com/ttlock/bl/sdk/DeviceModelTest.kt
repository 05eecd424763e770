/*
 * Checks that Remote and WirelessDoorSensor read battery level, setting-mode flag and name from a
 * scan result built by record. It also checks that they keep those values after being written to a
 * Parcel and rebuilt. Each device comes from scanResult, so its address and signal strength are
 * set by that helper.
 */
package com.ttlock.bl.sdk

import android.os.Parcel
import com.ttlock.bl.sdk.device.Remote
import com.ttlock.bl.sdk.device.TTDevice
import com.ttlock.bl.sdk.device.WirelessDoorSensor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DeviceModelTest {
    // manufacturer data 05 03 <scene> <flags> <battery>, then the name "RC1"
    private fun record(flags: Int) = byteArrayOf(6, -1, 5, 3, 2, flags.toByte(), 77, 4, 9, 'R'.code.toByte(), 'C'.code.toByte(), '1'.code.toByte(), 0)

    /**
     * Rewinding to position 0 makes the creator read from the start of what was written; without
     * it, reading would begin at the end of the data. The parcel is recycled only after the copy
     * is built.
     */
    private fun <T : TTDevice> throughParcel(device: T, creator: android.os.Parcelable.Creator<T>): T {
        val parcel = Parcel.obtain()
        device.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        return creator.createFromParcel(parcel).also { parcel.recycle() }
    }

    @Test
    fun remoteReadsItsAdvertisementAndSurvivesAParcel() {
        val remote = Remote(scanResult("DD:00:00:00:00:01", record(0x04)))
        val copy = throughParcel(remote, Remote.CREATOR)
        for (r in listOf(remote, copy)) {
            assertEquals(77, r.batteryCapacity)
            assertTrue(r.isSettingMode)
            assertEquals("RC1", r.name)
            assertEquals("DD:00:00:00:00:01", r.mAddress)
        }
        assertEquals("DD:00:00:00:00:01", copy.device.address)
    }

    @Test
    fun doorSensorIsInSettingModeOnlyWithTheFlagBit() {
        // With flags 0x00 the sensor is not in setting mode, while record(0x04) below turns it on;
        // battery 77 is read in both cases.
        val idle = WirelessDoorSensor(scanResult("DD:00:00:00:00:02", record(0x00)))
        assertFalse(idle.isSettingMode)
        assertEquals(77, idle.batteryCapacity)
        val setting = throughParcel(WirelessDoorSensor(scanResult("DD:00:00:00:00:03", record(0x04))), WirelessDoorSensor.CREATOR)
        assertTrue(setting.isSettingMode)
        assertEquals("RC1", setting.name)
        // -60 is the signal strength scanResult puts into each ScanResult, and it survives the
        // parcel too.
        assertEquals(-60, setting.rssi)
    }
}
