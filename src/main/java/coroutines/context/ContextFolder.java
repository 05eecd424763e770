/*
 * Supplies the fold operations used over coroutine contexts, with the tag fixed at construction
 * choosing which one invoke runs. Each call takes the running accumulator and one Element and
 * returns the next accumulator, so the accumulator's type depends on the tag: String for 0,
 * CoroutineContext for 1, 3 and 4, Boolean for 2, Integer for 5, Integer or element for 6,
 * ThreadContextElement for 7 and ThreadState otherwise. An accumulator of another type fails with
 * ClassCastException.
 */
package coroutines.context;

import coroutinecore.ThreadContextElement;

import coroutineinternal.ThreadState;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

public final class ContextFolder implements Function2 {
    public final int tag;

    public ContextFolder(int tag) {
        this.tag = tag;
    }

    @Override
    public final Object invoke(Object acc, Object item) {
        switch (this.tag) {
            case 0: {
                String text = (String) acc;
                Element element = (Element) item;
                Intrinsics.checkNotNullParameter(text, "acc");
                Intrinsics.checkNotNullParameter(element, "element");
                // Joins elements with ", ": starting from "", elements A then B give "A", then "A,
                // B".
                return text.length() == 0
                        ? element.toString()
                        : text + ", " + element;
            }
            case 1: {
                CoroutineContext context = (CoroutineContext) acc;
                Element element = (Element) item;
                CoroutineContext result = element;
                Intrinsics.checkNotNullParameter(context, "acc");
                Intrinsics.checkNotNullParameter(result, "element");
                // Dropping the element's key first means a new element replaces an old one with
                // the same key; if nothing else is left, the element alone is returned.
                CoroutineContext rest = context.minusKey(element.getKey());
                EmptyCoroutineContext emptyCoroutineContext = EmptyCoroutineContext.INSTANCE;
                if (rest != emptyCoroutineContext) {
                    InterceptorKey interceptorKey = InterceptorKey.INSTANCE;
                    Interceptor interceptor = (Interceptor) rest.get(interceptorKey);
                    if (interceptor == null) {
                        result = new CombinedContext(element, rest);
                    } else {
                        // Pulls the interceptor out so it becomes the first argument of the
                        // outermost CombinedContext; with {A, I} plus B this gives
                        // CombinedContext(I, CombinedContext(B, A)), and with {I} plus B it gives
                        // CombinedContext(I, B).
                        CoroutineContext restWithoutInterceptor = rest.minusKey(interceptorKey);
                        if (restWithoutInterceptor == emptyCoroutineContext) {
                            result = new CombinedContext(interceptor, result);
                        } else {
                            result = new CombinedContext(interceptor,
                                    new CombinedContext(element, restWithoutInterceptor));
                        }
                    }
                }
                return result;
            }
            case 2: {
                Boolean value = (Boolean) acc;
                value.booleanValue();
                Element element = (Element) item;
                // Returns the accumulator unchanged whatever the element is; a null accumulator
                // throws on unboxing.
                return value;
            }
            case 3: {
                CoroutineContext context = (CoroutineContext) acc;
                Element element = (Element) item;
                // Tags 3 and 4 behave the same way, rebuilding a context by adding each folded
                // element in turn.
                return context.plus(element);
            }
            case 4: {
                CoroutineContext context = (CoroutineContext) acc;
                Element element = (Element) item;
                return context.plus(element);
            }
            case 5: {
                int count = ((Integer) acc).intValue();
                Element element = (Element) item;
                // Counts every element: starting from 0, a context of three elements gives 3.
                return count + 1;
            }
            case 6: {
                // counts thread context elements; a count of 0 is replaced by the element itself
                Object result = acc;
                Element element = (Element) item;
                if (element instanceof ThreadContextElement) {
                    int count = result instanceof Integer ? (Integer) result : 1;
                    // Trace from 0 over T1, X, T2: T1 gives T1 itself, X leaves it, and T2 sees a
                    // non-Integer, treats it as 1 and gives 2.
                    result = count == 0 ? element : count + 1;
                }
                return result;
            }
            case 7: {
                // keeps the first thread context element found
                ThreadContextElement threadCtx = (ThreadContextElement) acc;
                Element element = (Element) item;
                if (threadCtx == null) {
                    // Once an element is kept, later elements are ignored; with null to start and
                    // T1, T2 the result is T1.
                    threadCtx = element instanceof ThreadContextElement ? (ThreadContextElement) element : null;
                }
                return threadCtx;
            }
            default: {
                ThreadState state = (ThreadState) acc;
                Element element = (Element) item;
                // Returns the ThreadState unchanged, ignoring the element.
                return state;
            }
        }
    }
}
