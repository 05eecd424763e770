package coroutines.context;

/**
 * One element of a context; it is itself a context holding only this element.
 */
public interface Element extends CoroutineContext {

    Key getKey();
}
