package app.push4;

/**
 * A push-connection failure; cause is the network error behind it, if any.
 */
public class NestedException extends Exception {
    public Throwable cause;

    public NestedException(String message) {
        super(message);
    }

    public NestedException(Throwable cause) {
        super(cause.toString());
        this.cause = cause;
    }
}
