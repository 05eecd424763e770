package app.builder;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

/**
 * Builds a push notification on channel "push"; notifyFlags are Notification defaults, and
 * styleOptions 1 shows the content as big text. Null when the app has no icon to show.
 */
public final class NotificationBuilder {
    public String title, content;
    public int notifyFlags, styleOptions;

    public Notification build(Context context) {
        int icon = context.getApplicationInfo().icon;
        if (icon == 0) {
            return null;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel("push", "push", NotificationManager.IMPORTANCE_DEFAULT));
        Notification.Builder builder = new Notification.Builder(context, "push").setSmallIcon(icon)
                .setContentTitle(title).setContentText(content).setDefaults(notifyFlags).setAutoCancel(true);
        if (styleOptions == 1) {
            builder.setStyle(new Notification.BigTextStyle().bigText(content));
        }
        return builder.build();
    }
}
