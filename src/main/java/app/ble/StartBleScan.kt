package app.ble

import channels.ChannelClosing
import channels.ProducerChannel

import com.ttlock.bl.sdk.base.ScanCallback

import common.ScannerConfig

import report.ReportStatusStore

/**
 * Starts a BLE scan and suspends until the channel is closed.
 * @param filters - The list of scan filters to apply.
 * @param scanner - The BLE scanner.
 */
suspend fun ProducerChannel.startBleScan(
    filters: ArrayList<ScanFilterHolder>,
    scanner: ScannerConfig
) {
    // The callback is tied to this producer channel.
    val callback = ScanCallback(this, 1)
    scanner.leScanner.startScan(filters.map { it.fwkScanFilter }, scanner.settings, callback)
    // Suspends until the channel closes, handing over the scanner and the callback that started
    // the scan.
    ChannelClosing.suspendUntilClosed(this, ReportStatusStore(scanner, 20, callback))
}
