// Stand-in for the scan callback adapter of the lock vendor's SDK base package: forwards the framework's
// scan results into a producer channel; a failed scan closes the channel.
package com.ttlock.bl.sdk.base

import android.bluetooth.le.ScanResult
import channels.ProducerChannel
import com.brarato.mobile.smartdevice.BleScanResult
import model.BleException

class ScanCallback(private val channel: ProducerChannel, tag: Int) : android.bluetooth.le.ScanCallback() {
    override fun onScanResult(callbackType: Int, result: ScanResult) {
        channel.trySend(BleScanResult(result))
    }

    override fun onBatchScanResults(results: MutableList<ScanResult>) {
        results.forEach { channel.trySend(BleScanResult(it)) }
    }

    override fun onScanFailed(errorCode: Int) {
        channel.close(BleException("scan failed: $errorCode"))
    }
}
