package coroutineinternal;

/**
 * The thread-context state kept while a coroutine runs; folding elements into it leaves it as is.
 */
public final class ThreadState {
}
