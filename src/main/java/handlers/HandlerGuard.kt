package handlers

import android.os.HandlerThread

/** Owns a handler thread; release stops it after the work already queued. */
class HandlerGuard(val thread: HandlerThread) {
    companion object {
        fun release(guard: HandlerGuard) {
            guard.thread.quitSafely()
        }
    }
}
