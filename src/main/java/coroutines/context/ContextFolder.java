package coroutines.context;

import coroutinecore.ThreadContextElement;

import coroutineinternal.ThreadState;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

/**
 * One Function2 class serves several fold operations, selected by tag.
 */
public final class ContextFolder implements Function2 {
    public final int tag;

    public ContextFolder(int tag) {
        this.tag = tag;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.tag) {
            case 0: {
                String str = (String) obj;
                Element element = (Element) obj2;
                Intrinsics.checkNotNullParameter(str, "acc");
                Intrinsics.checkNotNullParameter(element, "element");
                // Joins element strings with ", ", and the first element gets no separator. For
                // example, folding A then B from "" gives "A, B".
                return str.length() == 0
                        ? element.toString()
                        : str + ", " + element;
            }
            case 1: {
                CoroutineContext coroutineContext = (CoroutineContext) obj;
                Element element2 = (Element) obj2;
                CoroutineContext coroutineContext2 = (CoroutineContext) element2;
                Intrinsics.checkNotNullParameter(coroutineContext, "acc");
                Intrinsics.checkNotNullParameter(coroutineContext2, "element");
                // This is the merge step of plus. Removing the element's key first makes the new
                // element replace any old one with the same key.
                CoroutineContext coroutineContext3 = coroutineContext.minusKey(element2.getKey());
                EmptyCoroutineContext emptyCoroutineContext = EmptyCoroutineContext.INSTANCE;
                // If nothing else remains, the result is the element alone.
                if (coroutineContext3 != emptyCoroutineContext) {
                    InterceptorKey interceptorKey = InterceptorKey.INSTANCE;
                    Interceptor interceptor = (Interceptor) coroutineContext3.get(interceptorKey);
                    if (interceptor == null) {
                        coroutineContext2 = new CombinedContext(element2, coroutineContext3);
                    } else {
                        // The interceptor is taken out and re-added in the outermost
                        // CombinedContext, so it always sits at the top of the chain.
                        CoroutineContext coroutineContext4 = coroutineContext3.minusKey(interceptorKey);
                        if (coroutineContext4 == emptyCoroutineContext) {
                            coroutineContext2 = new CombinedContext(interceptor, coroutineContext2);
                        } else {
                            coroutineContext2 = new CombinedContext(interceptor,
                                    (new CombinedContext(element2, coroutineContext4)));
                        }
                    }
                }
                return coroutineContext2;
            }
            case 2: {
                Boolean boolean_ = (Boolean) obj;
                boolean_.booleanValue();
                Element element6 = (Element) obj2;
                // Returns the accumulator unchanged; the element is ignored.
                return boolean_;
            }
            case 3: {
                CoroutineContext coroutineContext6 = (CoroutineContext) obj;
                Element element9 = (Element) obj2;
                return coroutineContext6.plus(element9);
            }
            case 4: {
                CoroutineContext coroutineContext7 = (CoroutineContext) obj;
                Element element10 = (Element) obj2;
                return coroutineContext7.plus(element10);
            }
            case 5: {
                int intValue = ((Integer) obj).intValue();
                Element element11 = (Element) obj2;
                // Counts elements, so folding from 0 gives the number of elements.
                return intValue + 1;
            }
            case 6: {
                // counts thread context elements; a count of 0 is replaced by the element itself
                Object os = obj;
                Element element12 = (Element) obj2;
                if (element12 instanceof ThreadContextElement) {
                    // A non-Integer accumulator is an element already stored and counts as 1. From
                    // 0, the first thread element becomes the accumulator, the second gives 2 and
                    // the third gives 3.
                    int intValue2 = os instanceof Integer ? (Integer) os : 1;
                    os = intValue2 == 0 ? element12 : intValue2 + 1;
                }
                return os;
            }
            case 7: {
                // keeps the first thread context element found
                ThreadContextElement threadCtx = (ThreadContextElement) obj;
                Element element13 = (Element) obj2;
                if (threadCtx == null) {
                    // Once an element has been found, the accumulator stays non-null and later
                    // elements are ignored.
                    threadCtx = element13 instanceof ThreadContextElement ? (ThreadContextElement) element13 : null;
                }
                return threadCtx;
            }
            default: {
                ThreadState state = (ThreadState) obj;
                Element element14 = (Element) obj2;
                return state;
            }
        }
    }
}
