package pool;

/**
 * A pool of reusable byte arrays handed to the image header parsers.
 */
public interface ArrayPool {
}
