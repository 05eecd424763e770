/*
 * Checked exception built only with both a message and its underlying cause.
 */
package app.push3;

public final class PushException extends Exception {

    public PushException(String message, Throwable cause) {
        super(message, cause);
    }
}
