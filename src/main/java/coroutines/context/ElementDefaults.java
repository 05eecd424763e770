/*
 * Static defaults for a context made of one element: lookup matches only its own key, and adding
 * or removing works against that single element.
 */
package coroutines.context;

/**
 * The default get, plus and minusKey of a single context element.
 */
public final class ElementDefaults {

    /**
     * Holds only static helpers and is never instantiated.
     */
    private ElementDefaults() {
    }

    public static Element get(Element element, Key key) {
        return element.getKey().equals(key) ? element : null;
    }

    public static CoroutineContext plus(Element element, CoroutineContext context) {
        // Adding the empty context returns the element itself.
        return context == EmptyCoroutineContext.INSTANCE
                ? element : (CoroutineContext) context.fold(element, new ContextFolder(1));
    }

    public static CoroutineContext minusKey(Element element, Key key) {
        return element.getKey().equals(key) ? EmptyCoroutineContext.INSTANCE : element;
    }
}
