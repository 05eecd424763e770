/*
 * Mutable holder pairing a notification target with its report type and an enabled flag.
 */
package app.push3;

import app.push4.BaseNotification;
import app.push4.ReportType;

public final class TransferState {
    public BaseNotification target;
    public ReportType type;
    public boolean enabled;
}
