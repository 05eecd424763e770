package app.notification;

import android.content.Context;

import java.util.Map;

/**
 * Told when a push notification has been shown.
 */
public interface NotificationCallback {
    void onNotificationShow(Context context, String title, String content, Map<String, String> extras);
}
