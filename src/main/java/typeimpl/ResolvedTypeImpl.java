package typeimpl;

import javatypes.JavaTypeParameter;
import types.ContainerInfo;
import types.ResolvedType;

/**
 * A Java type parameter resolved lazily: its declaration, index among the owner's parameters and
 * owning declaration.
 */
public final class ResolvedTypeImpl implements ResolvedType {
    public final JavaTypeParameter parameter;
    public final int index;
    public final ContainerInfo container;

    public ResolvedTypeImpl(JavaTypeParameter parameter, int index, ContainerInfo container) {
        this.parameter = parameter;
        this.index = index;
        this.container = container;
    }
}
