/*
 * Holds the success flag of a check together with the reason text that goes with it.
 */
package app.push3;

public final class PushCheckResult {
    public final boolean success;
    public final String reason;

    public PushCheckResult(boolean success, String reason) {
        this.success = success;
        this.reason = reason;
    }
}
