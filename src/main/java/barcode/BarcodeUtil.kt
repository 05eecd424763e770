/*
 * Releases a barcode scanner view by pausing it and returns whatever pause returns.
 */
package barcode

import com.journeyapps.barcodescanner.BarcodeView

object BarcodeUtil {
    fun release(view: BarcodeView) = view.pause()
}
