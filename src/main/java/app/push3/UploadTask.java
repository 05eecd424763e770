/*
 * Runs one of three background jobs, picked by the integer given at construction, which also picks
 * the job id. Type 0 gathers the stored misc and plugin config versions, serializes them into a
 * notification and hands it to PushSyncManager. Type 1 schedules an event upload, and every other
 * type schedules a perf upload. Both upload paths use the ConfigProvider's executor, and only when
 * its config enables that upload. The context field must be set before run is called.
 */
package app.push3;

import android.content.Context;

import java.nio.ByteBuffer;
import java.util.BitSet;

import app.push.config.ConfigStore;
import app.push.config.ConfigVersions;
import logging.PushLog;
import app.push.stats.ConfigProvider;
import app.push4.ConfigType;
import app.push4.ConfigVersionInfo;
import app.push4.ExtraNotification;
import app.push4.PushJob;
import app.push4.PushUtils;
import app.push4.ReportType;
import app.push4.UploadRunnable;

public final class UploadTask extends PushJob {

    /**
     * Selects both the id returned by getJobId and the branch taken in run.
     */
    public final int taskType;
    /**
     * Read by every branch of run, so it has to be assigned before the job runs.
     */
    public Context context;

    public UploadTask(int taskType) {
        this.taskType = taskType;
    }

    @Override
    public final String getJobId() {
        // Covers every type other than 0 and 1, matching the default branch of run.
        String jobId = "100887";
        if (taskType == 0) {
            jobId = "2";
        } else if (taskType == 1) {
            jobId = "100886";
        }
        return jobId;
    }

    @Override
    public final void run() {
        switch (this.taskType) {
            case 0: {
                // Report the locally known config versions to the server
                Context context = this.context;
                ConfigStore configStore = ConfigStore.getInstance(context);
                ConfigVersionInfo versionInfo = new ConfigVersionInfo();
                // Bit 0 marks the misc version as set and bit 1 marks the plugin version as set,
                // each set right after its value is stored.
                versionInfo.issetBits = new BitSet(2);
                versionInfo.miscConfigVersion = ConfigVersions.getVersion(configStore, ConfigType.MISC_CONFIG);
                versionInfo.issetBits.set(0, true);
                versionInfo.pluginConfigVersion = ConfigVersions.getVersion(configStore, ConfigType.PLUGIN_CONFIG);
                versionInfo.issetBits.set(1, true);
                // Built with the id "-1" and false, and given a fixed type string that tags it as
                // the daily config check.
                ExtraNotification notification = new ExtraNotification("-1", false);
                notification.type = "daily_check_client_config";
                // The version info is serialized to bytes and wrapped as the binary payload.
                notification.binaryExtra = ByteBuffer.wrap(PushUtils.thriftToBytes(versionInfo));
                PushSyncManager.getInstance(context).sendNotification(notification, ReportType.Notification, null);
                return;
            }
            case 1: {
                Context context = this.context;
                try {
                    // This first check only decides whether to log the start; the fetch below
                    // checks the flag again before scheduling.
                    if (ConfigProvider.getInstance(context).getConfig().eventUploadEnabled) {
                        PushLog.info(context.getPackageName() + " begin upload event");
                        ConfigProvider provider = ConfigProvider.getInstance(context);
                        if (provider.getConfig().eventUploadEnabled) {
                            // The runnable is filled in from the provider and then run on the
                            // provider's executor, not on this thread.
                            UploadRunnable uploadRunnable = new UploadRunnable(0);
                            uploadRunnable.context = provider.context;
                            uploadRunnable.processor = provider.eventProcessor;
                            provider.executor.execute(uploadRunnable);
                        }
                    }
                } catch (Exception e) {
                    PushLog.error(e);
                }
                return;
            }
            default: {
                Context context = this.context;
                try {
                    // Uses the same two-step flag check as the event branch, but with the perf
                    // flag and the perf processor.
                    if (ConfigProvider.getInstance(context).getConfig().perfUploadEnabled) {
                        ConfigProvider provider = ConfigProvider.getInstance(context);
                        if (provider.getConfig().perfUploadEnabled) {
                            UploadRunnable uploadRunnable = new UploadRunnable(0);
                            uploadRunnable.processor = provider.perfProcessor;
                            uploadRunnable.context = provider.context;
                            provider.executor.execute(uploadRunnable);
                        }
                        // This is logged whenever the first check passes, even if the second check
                        // skipped scheduling.
                        PushLog.info(context.getPackageName() + " perf begin upload");
                    }
                } catch (Exception e) {
                    // A failure is reduced to a warning that includes the exception text.
                    PushLog.warn("fail to send perf data. " + e);
                }
                return;
            }
        }
    }
}
