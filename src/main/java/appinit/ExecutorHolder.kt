package appinit

import java.util.concurrent.Executors

/** The background thread init work runs on. */
object ExecutorHolder {
    private val executor = Executors.newSingleThreadExecutor { r -> Thread(r, "app-init").apply { isDaemon = true } }

    fun execute(task: Runnable) = executor.execute(task)
}
