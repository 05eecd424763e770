/*
 * Holds the one shared init state, created when the companion loads; prefetched is volatile so a
 * set on one thread shows on others.
 */
package appinit

import android.content.Context
import app.push3.ChannelHolder
import java.lang.ref.WeakReference

/** The app's one-time init state. */
class AppInitState private constructor() {
    var initialized = false
    /**
     * A weak reference, so this state does not keep the context from being collected.
     */
    var contextRef: WeakReference<Context>? = null
    var prefetchEnabled = false
    var channelHolder: ChannelHolder? = null
    @Volatile
    var prefetched = false

    companion object {
        val instance = AppInitState()
    }
}
