/*
 * An ActionCallback that holds the context and the event report strings; execute passes them to
 * PushReportUtils.uploadTinyDataList, which turns each string into a report item.
 */
package app.push4;

import android.content.Context;

import java.util.ArrayList;

import app.action.ActionCallback;

/**
 * Uploads the collected Event reports as client-report tiny data.
 */
public final class EventUploadJob implements ActionCallback {
    public final Context context;
    public final ArrayList<String> reports;

    public EventUploadJob(Context context, ArrayList<String> reports) {
        this.context = context;
        this.reports = reports;
    }

    @Override
    public void execute() {
        PushReportUtils.uploadTinyDataList(context, reports);
    }
}
