/*
 * Logs an exception at warning level, with its stack trace, under a fixed tag.
 */
package errors

import android.util.Log

object ExceptionLogger {
    fun log(e: Exception) {
        Log.w("TaskRunnable", e)
    }
}
