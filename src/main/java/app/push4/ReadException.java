package app.push4;

/**
 * The transport or the data ended early or broke a struct's rules.
 */
public class ReadException extends ThriftException {
    public ReadException(String message) {
        super(message);
    }
}
