package types;

/**
 * A type parameter resolved to a descriptor.
 */
public interface ResolvedType {
}
