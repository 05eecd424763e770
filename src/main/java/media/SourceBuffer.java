package media;

/**
 * The buffer a stream is read from.
 */
public interface SourceBuffer {
}
