/*
 * Maps a Java type parameter declaration to its resolved type form.
 */
package resolvers;

import javatypes.JavaTypeParameter;
import types.ResolvedType;

public interface TypeResolver {
    ResolvedType resolveTypeParameter(JavaTypeParameter parameter);
}
