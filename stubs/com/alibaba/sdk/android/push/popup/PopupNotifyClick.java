// Stand-in for Alibaba Cloud Push's PopupNotifyClick: a notification sent through a phone maker's
// channel opens the activity with the extras title, summary and extraMap; onCreate hands them on.
package com.alibaba.sdk.android.push.popup;

import android.app.Activity;
import android.content.Intent;

public class PopupNotifyClick {
    public interface Listener {
        void onSysNoticeOpened(String title, String summary, String extraMap);
    }

    private final Listener listener;

    public PopupNotifyClick(Listener listener) {
        this.listener = listener;
    }

    public void onCreate(Activity activity, Intent intent) {
        if (intent != null && intent.hasExtra("title")) {
            listener.onSysNoticeOpened(intent.getStringExtra("title"), intent.getStringExtra("summary"),
                    intent.getStringExtra("extraMap"));
        }
    }
}
