package coroutines.context;

/**
 * Key of an element in a context.
 */
public interface Key {
}
