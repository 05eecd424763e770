package imaging

import android.graphics.Bitmap

/** An image to fetch from url; the bitmap goes to onLoaded on the main thread. */
class ImageRequest(val url: String, val onLoaded: (Bitmap) -> Unit)
