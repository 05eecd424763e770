package app.push4;

/**
 * A report code and, for the generic codes, the "Type:message" text of the failure.
 */
public final class ErrorResult {
    public final int kind;
    public int code;
    public String detail;

    public ErrorResult(int kind) {
        this.kind = kind;
    }
}
