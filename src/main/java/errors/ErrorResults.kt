package errors

/** Turns an error into the reply a message channel sends back: class name, message, cause. */
object ErrorResults {
  fun wrap(error: Throwable): List<Any?> =
    listOf(error.javaClass.simpleName, error.toString(), "Cause: ${error.cause}")
}
