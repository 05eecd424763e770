// Stand-in for Alibaba Cloud Push's MessageReceiver: the broadcasts the push service sends the app
// (actions push.MESSAGE, push.NOTIFICATION_OPENED, push.NOTIFICATION_REMOVED; extras title, content,
// extraMap, msgId) become calls of the methods below.
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.Map;

public abstract class MessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String title = intent.getStringExtra("title");
        String content = intent.getStringExtra("content");
        switch (String.valueOf(intent.getAction())) {
            case "push.MESSAGE":
                onMessage(context, new CPushMessage(title, content));
                break;
            case "push.NOTIFICATION_OPENED":
                onNotificationOpened(context, title, content, intent.getStringExtra("extraMap"));
                break;
            case "push.NOTIFICATION_REMOVED":
                onNotificationRemoved(context, intent.getStringExtra("msgId"));
                break;
        }
    }

    public abstract void onMessage(Context context, CPushMessage message);

    /**
     * This stub's onReceive never calls onNotification, whereas Alibaba Cloud Push calls it when a
     * notification arrives.
     */
    public abstract void onNotification(Context context, String title, String content, Map<String, String> extraMap);

    public abstract void onNotificationClickedWithNoAction(Context context, String title, String content, String extraMap);

    public abstract void onNotificationOpened(Context context, String title, String content, String extraMap);

    public abstract void onNotificationReceivedInApp(Context context, String title, String content,
            Map<String, String> extraMap, int openType, String openActivity, String openUrl);

    public abstract void onNotificationRemoved(Context context, String messageId);
}
