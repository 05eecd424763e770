package report

import android.annotation.SuppressLint
import android.bluetooth.le.ScanCallback
import common.ScannerConfig

/** Stops the scan that [callback] receives; the middle argument is the caller's tag. */
@SuppressLint("MissingPermission")
class ReportStatusStore(private val scanner: ScannerConfig, tag: Int, private val callback: ScanCallback) : () -> Unit {
    override fun invoke() = scanner.leScanner.stopScan(callback)
}
