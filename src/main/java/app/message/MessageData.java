package app.message;

import java.util.Map;

/**
 * A push message to show as a notification, with what a tap opens (openType 1 app, 2 activity,
 * 3 url, 4 nothing).
 */
public final class MessageData {
    public String title, content, appId, msgId, taskId, extData, messageSource, url, activityName;
    public int notifyFlags, styleOptions, openType, notifyId;
    public Map<String, String> extras;
}
