package worker

import appinit.AppInitState

/** The prefetch part of app init. */
class InitWorker(private val state: AppInitState, private val onDone: Runnable?, private val prefetch: Boolean) : Runnable {
    override fun run() {
        if (prefetch) state.prefetched = true
        onDone?.run()
    }
}
