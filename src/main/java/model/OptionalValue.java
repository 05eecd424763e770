package model;

/**
 * A value that may be absent.
 */
public interface OptionalValue {
    Object get();
}
