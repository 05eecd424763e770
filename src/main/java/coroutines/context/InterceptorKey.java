/*
 * INSTANCE is the only instance, and equals falls back to identity.
 */
package coroutines.context;

public final class InterceptorKey implements Key {

    public static final InterceptorKey INSTANCE = new InterceptorKey();

    private InterceptorKey() {
    }
}
