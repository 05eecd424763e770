package app.push4;

/**
 * The network error number of an exception (PushReportUtils.toErrorCode); a NestedException that
 * is no network error is a stream error from the server, 499.
 */
public final class ExceptionCodes {
    public static int getCode(Exception exception) {
        int code = PushReportUtils.toErrorCode(exception);
        return code == 399 ? 499 : code;
    }
}
