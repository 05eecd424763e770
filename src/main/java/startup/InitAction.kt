package startup

import appinit.AppInitState
import worker.InitWorker

/** Runs one init step, picked by kind; 2 runs the init worker. */
class InitAction(private val state: AppInitState, private val worker: InitWorker, private val extra: Any?, private val kind: Int) : Runnable {
    override fun run() {
        if (kind == 2) worker.run()
    }
}
