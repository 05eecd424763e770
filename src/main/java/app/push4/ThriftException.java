package app.push4;

/**
 * A push struct could not be written or read.
 */
public class ThriftException extends Exception {
    public ThriftException(String message) {
        super(message);
    }
}
