package app.push4;

/**
 * Wraps the failure of a push-service state change; the failure itself is in cause.
 */
public class JablutStateException extends Exception {
    public final Throwable cause;

    public JablutStateException(String message, Throwable cause) {
        super(message);
        this.cause = cause;
    }
}
