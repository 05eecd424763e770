// Stand-in for Alibaba Cloud Push's CloudPushService; it keeps what the push server would be told.
package com.alibaba.sdk.android.push;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.ArrayList;
import java.util.List;

public class CloudPushService {
    public int logLevel;
    /** Messages reported to the push server as clicked. */
    public final List<CPushMessage> clicked = new ArrayList<>();

    public void setLogLevel(int level) {
        logLevel = level;
    }

    public void clickMessage(CPushMessage message) {
        clicked.add(message);
    }
}
