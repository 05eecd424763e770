/*
 * A FutureTask over a callable returning any value, cancellable through the FutureTask API.
 */
package future

import java.util.concurrent.Callable
import java.util.concurrent.FutureTask

class CancellableFuture(callable: Callable<Any?>) : FutureTask<Any?>(callable)
