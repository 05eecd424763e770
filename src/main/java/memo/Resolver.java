package memo;

import javatypes.JavaTypeParameter;

/**
 * A memoized lookup; null when the parameter is not known.
 */
public interface Resolver {
    Object invoke(JavaTypeParameter parameter);
}
