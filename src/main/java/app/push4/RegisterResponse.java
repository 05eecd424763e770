package app.push4;

/**
 * The push server's answer to a register command.
 */
public final class RegisterResponse {
    public String packageName, regId, regSecret, reason;
    public long errorCode;
}
