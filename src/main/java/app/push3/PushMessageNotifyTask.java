/*
 * Push task with code 22 that, when run, gives the notification a new event ID and sends it to
 * PushSyncManager as a Notification report; a null notification makes run do nothing.
 */
package app.push3;

import android.content.Context;

import app.push4.ExtraNotification;
import app.push4.PushTask;
import app.push4.ReportType;

import app.push.job.EventUploadMarker;

public final class PushMessageNotifyTask extends PushTask {
    public final Context context;
    public final ExtraNotification message;

    public PushMessageNotifyTask(Context context, ExtraNotification extraNotification) {
        this.message = extraNotification;
        this.context = context;
    }

    @Override
    public final String getTaskCode() {
        return "22";
    }

    @Override
    public final void run() {
        if (this.message != null) {
            // The ID is replaced on every run, so running the same task twice sends the message
            // under two different IDs.
            this.message.id = EventUploadMarker.newId();
            PushSyncManager.getInstance(this.context.getApplicationContext()).send(this.message, ReportType.Notification, true, true, null, true);
        }
    }
}
