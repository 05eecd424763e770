package debug;

/**
 * A frame of a coroutine's call chain.
 */
public interface CoroutineStackFrame {

    CoroutineStackFrame getCallerFrame();
}
