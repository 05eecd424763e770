package app.push3;

import android.content.Context;

import app.push4.BaseNotification;
import app.push4.ReportType;

/**
 * Sends the app's own notifications (reports) to the push service.
 */
public final class PushClient {
    private static PushClient instance;
    public final Context context;

    private PushClient(Context context) {
        this.context = context;
    }

    public static synchronized PushClient getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            instance = new PushClient(app);
        }
        return instance;
    }

    public void sendNotification(BaseNotification notification, ReportType type, Object metaInfo) {
        PushSyncManager.getInstance(context).send(notification, type, true, true, metaInfo, true);
    }
}
