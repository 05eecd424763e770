package errors;

/**
 * A descriptor of a kind no branch handles.
 */
public final class InvalidDescriptorException extends RuntimeException {
    public InvalidDescriptorException(int kind) {
        super("Unexpected descriptor kind " + kind);
    }
}
