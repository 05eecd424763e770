/*
 * Gives a single element the behaviour of a one-element CoroutineContext: folding applies the
 * operation once, to the initial value and this element, while lookup, plus and minusKey are
 * delegated to the shared ElementDefaults helpers.
 */
package coroutines.context;

import kotlin.jvm.functions.Function2;

/**
 * Base class for [Element] implementations.
 */
public abstract class ContextElement implements Element {

    public ContextElement(Key key) {
        this.key = key;
    }


    public final Key key;

    @Override
    public final Object fold(Object initial, Function2 operation) {
        return operation.invoke(initial, this);
    }

    @Override
    public Element get(Key key) {
        return ElementDefaults.get(this, key);
    }

    @Override
    public final Key getKey() {
        return key;
    }

    @Override
    public final CoroutineContext plus(CoroutineContext context) {
        return ElementDefaults.plus(this, context);
    }

    @Override
    public CoroutineContext minusKey(Key key) {
        return ElementDefaults.minusKey(this, key);
    }
}
