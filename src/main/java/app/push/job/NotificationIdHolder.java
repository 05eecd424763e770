package app.push.job;

import java.util.List;

/**
 * The ids of the push notifications shown, in order.
 */
public final class NotificationIdHolder {
    public static NotificationIdHolder instance;
    public static List<Integer> notificationIds;
    public final int capacity;

    public NotificationIdHolder(int capacity) {
        this.capacity = capacity;
    }
}
