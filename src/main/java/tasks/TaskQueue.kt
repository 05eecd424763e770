package tasks

/** Tasks run in order while nothing else is running. */
class TaskQueue {
    val tasks = ArrayList<Any>()
    var running: Any? = null
}
