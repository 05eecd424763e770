package app.push4;

/**
 * Kind of a reported push event; code is the Thrift enum value.
 */
public enum ReportType {
    Reject, Block, SendReject, NetError, VersionReject, Error, ClientOpen, ClientSdkInitSuccess, Notification, Command;

    public final int code = ordinal() + 1;

    public static ReportType fromCode(int code) {
        return code > 0 && code <= values().length ? values()[code - 1] : null;
    }
}
