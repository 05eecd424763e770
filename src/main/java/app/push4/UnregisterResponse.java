package app.push4;

/**
 * The push server's answer to an unregister command.
 */
public final class UnregisterResponse {
    public String reason;
    public long errorCode;
}
