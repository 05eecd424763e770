package imaging

import android.graphics.Bitmap

/** Hands a fetched bitmap to its request on the main thread (kind 0). */
class ImageDeliveryRunnable(private val request: ImageRequest, private val kind: Int, private val bitmap: Bitmap) : Runnable {
    override fun run() {
        if (kind == 0) request.onLoaded(bitmap)
    }
}
