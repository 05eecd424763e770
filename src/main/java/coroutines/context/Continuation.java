package coroutines.context;

/**
 * Receives the result of a suspended computation: a value or a {@code kotlin.Result.Failure}.
 */
public interface Continuation {

    void resumeWith(Object result);

    CoroutineContext getContext();
}
