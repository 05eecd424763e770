package fontload

import android.content.Context
import app.push3.EmojiConfigResult

/** One emoji font load: where to fetch the font, and who hears the result. */
class FontLoadTask(val context: Context, private val fetch: () -> FontResult, var callback: Callback?) {
    interface Callback {
        fun onLoaded(result: EmojiConfigResult)
        fun onFailed(error: Throwable)
    }

    /** statusCode 0 is found; fileId is the font file. */
    class FontResult(val statusCode: Int, val fileId: Any?)

    val lock = Any()
    var finished = false

    fun fetchFonts(): FontResult = fetch()

    fun finish() {
        synchronized(lock) {
            callback = null
            finished = true
        }
    }
}
