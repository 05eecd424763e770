package coroutines.context;

import kotlin.jvm.functions.Function2;

/**
 * Context for the coroutine: a set of elements, each found by its key.
 *
 * 协程上下文，由按 key 查找的元素组成。
 *
 */

public interface CoroutineContext {

    /**
     * 根据初始值initial和操作operation计算聚积
     */
    Object fold(Object initial, Function2 operation);

    /**
     * Returns the element with the given key from this context or `null`.
     */
    Element get(Key key);

    /**
     * Returns a context containing elements from this context and elements from at the other context.
     * The elements from this context with the same key as in the other one are dropped.
     */
    CoroutineContext plus(CoroutineContext context);

    /**
     * Returns a context containing elements from this context, but without an element with
     * the specified [key].
     */
    CoroutineContext minusKey(Key key);
}
