package priority;

public final class NotificationModeFlags {
    /** Notification mode 1 unknown / 2 enabled / 3 disabled as flag bits 0 / 1 / 2. */
    public static int toFlag(int appOpsMode) {
        return appOpsMode == 2 ? 1 : appOpsMode == 3 ? 2 : 0;
    }
}
