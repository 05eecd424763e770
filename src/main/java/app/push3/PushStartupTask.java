/*
 * Runnable that does one of two startup jobs chosen by taskType. Type 0 checks the app's granted
 * permissions, declared permissions and services using its own package info, logging any failure.
 * Any other type takes one entry from MessageHandleService's job queue and passes it to
 * processJob, logging runtime exceptions.
 */
package app.push3;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.xiaomi.mipush.sdk.ManifestChecker;
import com.xiaomi.mipush.sdk.MessageHandleService;

import logging.PushLog;

public final class PushStartupTask implements Runnable {
    public final Context context;
    public final int taskType;

    public PushStartupTask(Context context, int taskType) {
        this.taskType = taskType;
        this.context = context;
    }

    @Override
    public final void run() {
        // Type 0 runs the manifest checks. Any other value hands on one entry from
        // MessageHandleService.jobQueue.
        switch (this.taskType) {
            case 0:
                Context context = this.context;
                try {
                    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 4612);
                    ManifestChecker.checkGrantedPermissions(context);
                    ManifestChecker.checkDeclaredPermissions(context, packageInfo);
                    ManifestChecker.checkServices(context, packageInfo);
                } catch (Throwable e) {
                    Log.e("ManifestChecker", "", e);
                }
                break;
            default:
                // Each run takes a single entry from the queue, so one task is needed per queued
                // job; only RuntimeException is caught here.
                try {
                    MessageHandleService.processJob(this.context, MessageHandleService.jobQueue.poll());
                } catch (RuntimeException e) {
                    PushLog.error(e);
                }
                break;
        }
    }
}
