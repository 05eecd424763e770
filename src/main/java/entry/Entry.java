package entry;

/**
 * One indexed entry of a stream.
 */
public interface Entry {
}
