package coroutines.context;

/**
 * The element under {@link InterceptorKey}; plus keeps it outermost.
 */
public interface Interceptor extends Element {
}
