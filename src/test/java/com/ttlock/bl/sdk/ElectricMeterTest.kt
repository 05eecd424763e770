/*
 * Drives ElectricMeterClient end to end. Requests go through the MeterCommandServer started once
 * for the class and reach the MeterDevice registered under the MAC in BleDevices. Each callback is
 * read back from a Calls recorder in arrival order. One test takes a bound meter from connect
 * through every operation to delete. Another checks input rejected before any connection, an
 * unregistered MAC and a registered device that never answers. The last two cover scan filtering
 * and putting a gateway into DFU mode through CommandTask.
 */
package com.ttlock.bl.sdk

import com.ttlock.bl.sdk.electricmeter.api.ElectricMeterClient
import com.ttlock.bl.sdk.electricmeter.callback.AddCallback
import com.ttlock.bl.sdk.electricmeter.callback.ChargeCallback
import com.ttlock.bl.sdk.electricmeter.callback.ClearRemainingElectricityCallback
import com.ttlock.bl.sdk.electricmeter.callback.ConnectCallback
import com.ttlock.bl.sdk.electricmeter.callback.DeleteCallback
import com.ttlock.bl.sdk.electricmeter.callback.EnterUpgradeModeCallback
import com.ttlock.bl.sdk.electricmeter.callback.GetFeatureValueCallback
import com.ttlock.bl.sdk.electricmeter.callback.ReadDataCallback
import com.ttlock.bl.sdk.electricmeter.callback.ScanElectricMeterCallback
import com.ttlock.bl.sdk.electricmeter.callback.SetMaxPowerCallback
import com.ttlock.bl.sdk.electricmeter.callback.SetPowerOnOffCallback
import com.ttlock.bl.sdk.electricmeter.callback.SetRemainingElectricityCallback
import com.ttlock.bl.sdk.electricmeter.callback.SetWorkModeCallback
import com.ttlock.bl.sdk.electricmeter.model.ElectricMeter
import com.ttlock.bl.sdk.electricmeter.model.ElectricMeterError
import com.ttlock.bl.sdk.gateway.api.DfuController
import com.ttlock.bl.sdk.gateway.api.GatewayDfuTask
import android.bluetooth.BluetoothAdapter
import electricmeter.CommandTask
import org.json.JSONObject
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.ttlock.BleDevices
import standin.ttlock.MeterCommandServer
import standin.ttlock.MeterDevice
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ElectricMeterTest {
    /**
     * The server is shared by all tests in the class, so state such as boundMeters carries across
     * them; stopServer closes it after the last one.
     */
    companion object {
        private lateinit var server: MeterCommandServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = MeterCommandServer.start()
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }

    private val mac = "EE:00:00:00:00:01"
    /**
     * JUnit builds a new instance for each test, so calls starts empty every time, while client is
     * taken from getDefault on each construction.
     */
    private val client = ElectricMeterClient.getDefault()
    private val calls = Calls()

    /**
     * Shorthand for a proxy of the given callback interface whose every call is appended to calls.
     */
    private fun <T> cb(type: Class<T>) = calls.of(type)

    @Test
    fun connectsThenRunsEachOperationThroughServerAndMeter() {
        val meter = MeterDevice(mac).also { BleDevices.clear(); BleDevices.add(mac, it) }
        client.prepareBTService(RuntimeEnvironment.getApplication())
        // The client's server URL points at the loopback server, and passing it back to
        // setClientParam sends the later requests there.
        assertTrue(client.sdkApi.url.startsWith("http://127.0.0.1:"))
        client.setClientParam(client.sdkApi.url, "client", "token")

        client.connect(mac, cb(ConnectCallback::class.java))
        val (connected, args) = calls.next()
        assertEquals("onConnectSuccess", connected)
        assertEquals(mac, (args[0] as ElectricMeter).address)

        // The price 0.8 is stored on the meter as 80, in hundredths: 0.8 × 100 = 80.
        client.add("Flat 3", mac, 1, 0.8, cb(AddCallback::class.java))
        assertEquals("onAddSuccess" to listOf<Any?>(1), calls.next())
        assertTrue(meter.bound)
        assertEquals(80, meter.priceCents)
        client.setWorkMode(mac, 2, 1.25, cb(SetWorkModeCallback::class.java))
        assertEquals("onSetWorkModeSuccess", calls.next().first)
        assertEquals(2, meter.payMode)
        client.setMaxPower(mac, 3500, cb(SetMaxPowerCallback::class.java))
        assertEquals("onSetMaxPowerSuccess", calls.next().first)
        client.setPowerOnOff(mac, true, cb(SetPowerOnOffCallback::class.java))
        assertEquals("onSetPowerOnOffSuccess", calls.next().first)
        // 12.25 set here plus 20.5 from the recharge below gives the 32.75 that readData reports
        // as remainderKwh.
        client.setRemainingElectricity(mac, "12.25", cb(SetRemainingElectricityCallback::class.java))
        assertEquals("onSetSuccess", calls.next().first)
        client.recharge(mac, 50.0, 20.5, cb(ChargeCallback::class.java))
        assertEquals("onChargeSuccess", calls.next().first)

        client.readData(mac, cb(ReadDataCallback::class.java))
        // readData passes its result to the callback as a JSON string in the first argument.
        val data = JSONObject(calls.next().second[0] as String)
        assertEquals(32.75, data.getDouble("remainderKwh"), 1e-9)
        assertTrue(data.getBoolean("powerOn"))
        assertEquals(3500, data.getInt("maxPower"))

        client.clearRemainingElectricity(mac, cb(ClearRemainingElectricityCallback::class.java))
        assertEquals("onClearSuccess", calls.next().first)
        assertEquals(0, meter.remainderHundredths)
        client.getFeatureValue(mac, cb(GetFeatureValueCallback::class.java))
        assertEquals("onGetFeatureValueSuccess" to listOf<Any?>("000003F1"), calls.next())
        client.enterUpgradeMode(mac, cb(EnterUpgradeModeCallback::class.java))
        assertEquals("onEnterUpgradeModeSuccess", calls.next().first)
        assertTrue(meter.upgradeMode)

        // Deleting unbinds the meter both on the device and on the server, after which readData on
        // the same MAC ends in FAILED.
        client.delete(mac, cb(DeleteCallback::class.java))
        assertEquals("onDeleteSuccess", calls.next().first)
        assertFalse(meter.bound)
        assertTrue(server.boundMeters.isEmpty())
        client.readData(mac, cb(ReadDataCallback::class.java))
        assertEquals("onFail" to listOf<Any?>(ElectricMeterError.FAILED), calls.next())
    }

    @Test
    fun badInputFailsAtOnceAndAMissingOrSilentMeterFails() {
        // Each of the three calls fails with DATA_FORMAT_ERROR: a map holding only a name, an
        // empty remaining amount and an empty MAC. The results are read straight from list without
        // waiting, so they must already be recorded when the calls return.
        client.add(hashMapOf("name" to "x"), cb(AddCallback::class.java))
        client.setRemainingElectricity(mac, "", cb(SetRemainingElectricityCallback::class.java))
        client.connect("", cb(ConnectCallback::class.java))
        repeat(3) { assertEquals("onFail" to listOf<Any?>(ElectricMeterError.DATA_FORMAT_ERROR), calls.list.removeAt(0)) }

        // With nothing registered under the MAC, setMaxPower ends in ELECTRIC_METER_CONNECT_FAIL.
        BleDevices.clear()
        client.prepareBTService(RuntimeEnvironment.getApplication())
        client.setClientParam(client.sdkApi.url, "client", "token")
        client.setMaxPower(mac, 100, cb(SetMaxPowerCallback::class.java))
        assertEquals("onFail" to listOf<Any?>(ElectricMeterError.ELECTRIC_METER_CONNECT_FAIL), calls.next())

        // A plain object under the MAC gets past that connect failure but never answers. await
        // moves the main looper clock on by one second per round until METER_NO_RESPONSE arrives.
        BleDevices.add(mac, Any())
        client.setMaxPower(mac, 100, cb(SetMaxPowerCallback::class.java))
        await(Duration.ofSeconds(1)) { calls.list.isNotEmpty() }
        assertEquals("onFail" to listOf<Any?>(ElectricMeterError.METER_NO_RESPONSE), calls.next())
    }

    @Test
    fun scanReportsOnlyDevicesAdvertisingTheMeterService() {
        // startScan registers exactly one LE scan callback, which the test then feeds results by
        // hand.
        client.startScan(cb(ScanElectricMeterCallback::class.java))
        val scanner = shadowOf(BluetoothAdapter.getDefaultAdapter().bluetoothLeScanner)
        val scan = scanner.scanCallbacks.single()
        // The two records differ only in the 16-bit service UUID they advertise, and only the
        // first device is reported.
        scan.onScanResult(1, scanResult("EE:00:00:00:00:02", byteArrayOf(3, 3, 0x10, 0x14)))
        scan.onScanResult(1, scanResult("EE:00:00:00:00:03", byteArrayOf(3, 3, 0x10, 0x19)))
        val (found, args) = calls.list.single()
        assertEquals("onScanSuccess" to "EE:00:00:00:00:02", found to (args[0] as ElectricMeter).address)
        // stopScan removes the registered callback from the scanner.
        client.stopScan()
        assertTrue(scanner.scanCallbacks.isEmpty())
    }

    @Test
    fun gatewayDfuTaskPutsAGatewayInRangeIntoDfuMode() {
        // Only the first gateway's MAC is registered, so only that task ends in DFU mode, while
        // DfuController.shared reports prepared.
        BleDevices.add("DD:00:00:00:00:01", Any())
        val inRange = GatewayDfuTask("DD:00:00:00:00:01")
        val away = GatewayDfuTask("DD:00:00:00:00:02")
        CommandTask(inRange, 1).run()
        CommandTask(away, 1).run()
        assertTrue(DfuController.shared.prepared)
        assertEquals(true to false, inRange.inDfuMode to away.inDfuMode)
    }
}
