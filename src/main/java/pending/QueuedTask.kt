/*
 * Wraps a single Runnable, exposed unchanged as runnable.
 */
package pending

class QueuedTask(val runnable: Runnable)
