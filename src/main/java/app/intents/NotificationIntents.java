/*
 * Static factories for a push notification's pending intents: an activity intent for taps, and a
 * broadcast scoped to this package that carries msgId and appId when the notification is
 * dismissed.
 */
package app.intents;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import app.message.MessageData;

/**
 * The pending intents of a push notification: the tap intent, and a broadcast when it is
 * dismissed.
 */
public final class NotificationIntents {
    public Object notificationManager;

    public static PendingIntent createContentIntent(Context context, MessageData message, Intent intent, int requestCode) {
        // FLAG_UPDATE_CURRENT replaces the extras of an existing pending intent with the same
        // request code, so distinct codes keep notifications apart; FLAG_IMMUTABLE stops other
        // apps from filling the intent in.
        return PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static PendingIntent createDeleteIntent(Context context, MessageData message, int requestCode) {
        // Setting the package limits delivery of the broadcast to this app's own receivers.
        Intent intent = new Intent("com.alibaba.push2.action.NOTIFICATION_REMOVED").setPackage(context.getPackageName())
                .putExtra("msgId", message.msgId).putExtra("appId", message.appId);
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
