/*
 * Builds one JSON event from code, source and description and uploads it as a single-item
 * tiny-data list.
 */
package app.push4;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reports one client event (e.g. wake-up 1007 ok / 1008 failed) as client-report tiny data.
 */
public final class ReportTask implements Runnable {
    public final Context context;
    public final int code;
    public final String source;
    public final String description;

    public ReportTask(Context context, int code, String source, String description) {
        this.context = context;
        this.code = code;
        this.source = source;
        this.description = description;
    }

    @Override
    public void run() {
        try {
            // For example, code 1007 with source "s" gives
            // {"code":1007,"source":"s","description":...}.
            JSONObject event = new JSONObject().put("code", code).put("source", source).put("description", description);
            ArrayList<String> list = new ArrayList<>();
            list.add(event.toString());
            PushReportUtils.uploadTinyDataList(context, list);
        } catch (JSONException e) {
            // A JSON failure is only logged, and nothing is uploaded.
            logging.PushLog.error(e);
        }
    }
}
