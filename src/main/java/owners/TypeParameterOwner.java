package owners;

/**
 * A Java class or method declaring type parameters, in declaration order.
 */
public interface TypeParameterOwner {
    Iterable typeParameters();
}
