/*
 * Holds a context as a chain of one element plus the remaining context. Lookups and removals walk
 * that chain outward in, and plus merges another context into this one element by element.
 */
package coroutines.context;

import kotlin.jvm.functions.Function2;

/**
 * A context of two or more elements: the outermost element and the rest of the context.
 */
public final class CombinedContext implements CoroutineContext {

    private final Element element;

    private final CoroutineContext rest;

    public CombinedContext(Element element, CoroutineContext rest) {
        this.element = element;
        this.rest = rest;
    }

    @Override
    public Object fold(Object initial, Function2 operation) {
        // The rest is folded first, so the outermost element is applied last.
        return operation.invoke(rest.fold(initial, operation), element);
    }

    @Override
    public Element get(Key key) {
        Element found = element.get(key);
        // The outer element is checked first, so it shadows a same-key element further in.
        return found != null ? found : rest.get(key);
    }

    @Override
    public CoroutineContext plus(CoroutineContext context) {
        // Adding the empty context changes nothing and returns this same object.
        return context == EmptyCoroutineContext.INSTANCE
                ? this : (CoroutineContext) context.fold(this, new ContextFolder(1));
    }

    @Override
    public CoroutineContext minusKey(Key key) {
        if (element.get(key) != null) {
            return rest;
        }
        CoroutineContext newRest = rest.minusKey(key);
        // Nothing was removed further in, so this instance is kept unchanged.
        if (newRest == rest) {
            return this;
        }
        // Removing the last inner element leaves the bare element, not a chain with an empty rest.
        return newRest == EmptyCoroutineContext.INSTANCE ? element : new CombinedContext(element, newRest);
    }

    @Override
    public String toString() {
        return "[" + fold("", new ContextFolder(0)) + "]";
    }
}
