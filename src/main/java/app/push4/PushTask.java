/*
 * Runs one of several background jobs, chosen by an integer code fixed at construction, with the
 * payload and context fields holding that job's inputs. Their concrete types depend on the code.
 * Code 0 runs a callback and stamps an upload time. Code 1 moves the cached tiny-data file aside
 * under a file lock, then decrypts its length-prefixed records and uploads them in batches. Code 2
 * disables a component, code 3 stores a key string, code 4 appends one tiny-data item under the
 * same file lock, and any other code reacts to a network change.
 */
package app.push4;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

import com.xiaomi.push.service.XMPushService;
import com.xiaomi.push.service.receivers.NetworkStatusReceiver;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.action.ActionCallback;
import logging.PushLog;
import app.push.job.IntentSender;
import app.push.job.TinyDataCacheEntry;
import app.push.job.TinyDataFileManager;
import app.push3.ChannelHolder;
import app.push3.EmojiConfigResult;
import app.push3.NetworkConfig;
import app.push3.PushSyncManager;

public class PushTask implements Runnable {
    // selects which job run() performs
    public final int type;
    /**
     * Input for the job, cast by run according to the code: ActionCallback for 0, XMPushService
     * for 1, ComponentName for 2, String for 3 and TinyDataItem for 4. A payload of the wrong type
     * ends in a ClassCastException, which some branches catch and log.
     */
    public Object payload;
    /**
     * Context for codes 0, 2, 4 and the default branch; a TinyDataCacheEntry for code 1 and a
     * PushContextHolder for code 3.
     */
    public Object context;

    public PushTask(int type) {
        this.type = type;
    }

    /**
     * Any Comparable is accepted as the payload, for example the String that code 3 stores.
     */
    public PushTask(int type, Comparable payload, Object context)
    {
        this.type = type;
        this.context = context;
        this.payload = payload;
    }

    /**
     * Code 5 has no case of its own, so run takes the default network-change branch; that branch
     * never reads the stored receiver.
     */
    public PushTask(NetworkStatusReceiver receiver, Context context) {
        this(5);
        this.payload = receiver;
        this.context = context;
    }

    /**
     * With code 0 and a null payload, run only logs a debug line and returns.
     */
    public PushTask() {
        this(0);
    }

    /**
     * Returns null for every task.
     */
    public String getTaskCode() {
        return null;
    }

    @Override
    public void run() {
        switch (type) {
            case 0:
                try {

                    // The callback runs before the type checks below, so a payload that is not an
                    // ActionCallback throws here and no timestamp is written.
                    if (payload != null) {
                        ((ActionCallback) payload).execute();
                    }

                    PushLog.debug("begin read and send perf / event");

                    // Stored in milliseconds, unlike the tiny-data upload time in code 1, which is
                    // stored in seconds.
                    if ((payload instanceof EventUploadJob)) {
                        ReportStatusStore.getInstance((Context) context).putLong("event_last_upload_time", System.currentTimeMillis());
                        return;
                    }

                    if ((payload instanceof PerfUploadJob)) {
                        ReportStatusStore.getInstance((Context) context).putLong("perf_last_upload_time", System.currentTimeMillis());
                        return;
                    }
                } catch (Exception e) {
                    PushLog.error(e);
                }
                return;
            case 1:
                // Guards against two extractions running over the same file; a run that finds the
                // flag set only logs. Each of the three return paths of this branch clears the
                // flag again.
                if (!ProtoMessage.extracting) {
                    ProtoMessage.extracting = true;
                    XMPushService service = (XMPushService) payload;
                    File dataFile = new File(service.getFilesDir(), "tiny_data.data");
                    if (dataFile.exists()) {
                        File tempDir = new File(service.getFilesDir() + "/tdReadTemp");
                        if (!tempDir.exists()) {
                            tempDir.mkdirs();
                        }

                        // The key is fetched once and reused to decrypt every record.
                        byte[] key = TinyDataFileManager.getKey(service);
                        RandomAccessFile lockRaf = null;
                        FileLock lock = null;
                        try {
                            File lockFile = new File(service.getFilesDir(), "tiny_data.lock");
                            PushUtils.ensureFileExists(lockFile);
                            lockRaf = new RandomAccessFile(lockFile, "rw");
                            try {
                                // lock() blocks until any other holder of tiny_data.lock, such as
                                // a code 4 writer, releases it. The rename therefore never happens
                                // in the middle of a write, and later writes do not land in the
                                // file being read.
                                lock = lockRaf.getChannel().lock();
                                // The result of renameTo is not checked; reading continues from
                                // the temp path either way, so a temp file kept by an earlier
                                // failed pass is still read below.
                                dataFile.renameTo(new File(service.getFilesDir() + "/tdReadTemp/tiny_data.data"));
                            } catch (Exception e) {
                                PushLog.error(e);
                            } finally {
                                try {
                                    if (lock != null &&
                                            lock.isValid()) {
                                        lock.release();
                                    }
                                } catch (IOException e) {
                                    PushLog.error(e);
                                }

                            }
                        } catch (Exception e) {
                            PushLog.error(e);
                        } finally {
                            PushUtils.closeQuietly(lockRaf);
                        }
                        File readTemp = new File(service.getFilesDir() + "/tdReadTemp/tiny_data.data");
                        if (readTemp.exists()) {
                            ArrayList<TinyDataItem> tinyDataItemList = new ArrayList();
                            // Each record is a 4-byte length, converted by bytesToInt, followed by
                            // that many encrypted bytes.
                            byte[] lengthBuffer = new byte[4];
                            BufferedInputStream bis = null;
                            boolean isSendFailed = false;
                            try {
                                bis = new BufferedInputStream(new FileInputStream(readTemp));
                                int totalLength = 0;
                                int size = 0;
                                TinyDataCacheEntry preEntry = (TinyDataCacheEntry) context;
                                // The loop ends at end of file or at the first malformed record.
                                // Every break first uploads the items collected since the last
                                // flush, so valid records before a bad one are not lost.
                                while (true) {
                                    int now = bis.read(lengthBuffer);
                                    if (now == -1) {
                                        PushReportUtils.uploadTinyDataItems(service, preEntry, tinyDataItemList);
                                        break;
                                    }
                                    if (now != 4) {
                                        PushLog.warn("TinyData read from cache file failed cause lengthBuffer error. size:" + now);
                                        PushReportUtils.uploadTinyDataItems(service, preEntry, tinyDataItemList);
                                        break;
                                    }
                                    int length = CommonUtils.bytesToInt(lengthBuffer);
                                    // Lengths outside 1..10240 are treated as corruption rather
                                    // than allocated.
                                    if (length < 1 || length > 10240) {
                                        PushLog.warn("TinyData read from cache file failed cause lengthBuffer < 1 || too big. length:" + length);
                                        PushReportUtils.uploadTinyDataItems(service, preEntry, tinyDataItemList);
                                        break;
                                    }
                                    byte[] contentBuffer = new byte[length];
                                    // A single read that returns fewer bytes than the length is
                                    // treated as a malformed record and stops the loop.
                                    int readSize = bis.read(contentBuffer);
                                    if (readSize != length) {
                                        PushLog.warn("TinyData read from cache file failed cause buffer size not equal length. size:" + readSize + "__length:" + length);
                                        PushReportUtils.uploadTinyDataItems(service, preEntry, tinyDataItemList);
                                        break;
                                    }
                                    SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
                                    IvParameterSpec iv = new IvParameterSpec(PushReportUtils.keyBytes);
                                    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                                    // Each record is decrypted on its own, with the same key and
                                    // the fixed IV.
                                    cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
                                    // A bad key or bad padding makes doFinal throw. The catch
                                    // below then marks the pass failed, and items collected since
                                    // the last flush are not uploaded.
                                    contentBuffer = cipher.doFinal(contentBuffer);
                                    if (contentBuffer == null || contentBuffer.length == 0) {
                                        PushLog.warn("TinyData read from cache file failed cause decrypt fail");
                                    } else {
                                        TinyDataItem item = new TinyDataItem();
                                        PushUtils.bytesToThrift(item, contentBuffer);

                                        if (item.extra == null) {
                                            item.extra = new HashMap();
                                        }
                                        // Records the decrypted size of the item alongside its own
                                        // extra data.
                                        item.extra.put("item_size", String.valueOf(contentBuffer.length));
                                        tinyDataItemList.add(item);
                                        totalLength += contentBuffer.length;
                                        size = size + 1;
                                        // Batches are flushed at eight items or 10240 decrypted
                                        // bytes, whichever comes first. For example, records of
                                        // 6000 and 5000 bytes give 11000 after the second and
                                        // flush as a batch of two, while eight 100-byte records
                                        // flush at 800 bytes because the count reaches 8.
                                        if (size >= 8 || totalLength >= 10240) {
                                            PushReportUtils.uploadTinyDataItems(service, preEntry, tinyDataItemList);
                                            tinyDataItemList.clear();
                                            size = 0;
                                            totalLength = 0;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // On failure the temp file is kept, so the next extraction reads
                                // it again.
                                isSendFailed = true;
                                PushLog.error(e);
                            } finally {
                                PushUtils.closeQuietly(bis);
                            }
                            // The temp file is deleted only after a pass with no exception; a
                            // failed delete is only logged.
                            if ((!isSendFailed) &&
                                    readTemp.exists() && !readTemp.delete()) {
                                PushLog.info("TinyData delete reading temp file failed");
                            }
                            // The upload time is stored in seconds, not milliseconds, and other
                            // processes can read the value.
                            TinyDataFlags.uploading = false;
                            SharedPreferences.Editor contentEditor = service.getSharedPreferences("mipush_extra", Context.MODE_MULTI_PROCESS).edit();
                            contentEditor.putLong("last_tiny_data_upload_timestamp", System.currentTimeMillis() / 1000L);
                            // commit writes synchronously, so the stored time is in place before
                            // the running flag is cleared on the next line.
                            contentEditor.commit();
                            ProtoMessage.extracting = false;
                            return;

                        }
                        // The temp file is missing, for example because the rename did not happen.
                        PushLog.info("TinyData no ready file to get data.");
                        ProtoMessage.extracting = false;
                        return;

                    }
                    // Nothing has been cached, so there is nothing to read.
                    PushLog.info("TinyData no ready file to get data.");
                    ProtoMessage.extracting = false;
                    return;

                }
                PushLog.info("TinyData extractTinyData is running");
                return;
            case 2:
                // Expects the component to disable as payload and a Context as context.
                ComponentName name = (ComponentName) payload;
                try {
                    PackageManager packageManager = ((Context) context).getPackageManager();
                    // The app is not killed when the receiver is disabled. The setting is written
                    // only when the receiver is not already disabled.
                    if (packageManager.getComponentEnabledSetting(name) != PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                        packageManager.setComponentEnabledSetting(name, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                    }
                } catch (Throwable e) {
                    PushLog.info("close static register of network status receiver failed:" + e);
                    return;
                }
                return;
            case 3:
                // The Context is taken from the holder's own context field; the payload String is
                // stored under td_key and written synchronously by commit.
                PushContextHolder h = (PushContextHolder) context;
                // The stored key is shared across processes.
                SharedPreferences sp = ((Context) h.context).getSharedPreferences("mipush", Context.MODE_MULTI_PROCESS);
                SharedPreferences.Editor editor = sp.edit();
                String td = (String) payload;
                editor.putString("td_key", td);
                editor.commit();
                return;
            case 4:
                // The monitor keeps writer threads in this process from asking for the file lock
                // at the same time, which FileChannel.lock would reject with
                // OverlappingFileLockException. The file lock itself excludes other processes,
                // including the extraction in code 1.
                synchronized (TinyDataFileManager.writeLock) {
                    FileLock lock = null;
                    RandomAccessFile lockRaf = null;

                    try {
                        File lockFile = new File(((Context) context).getFilesDir(), "tiny_data.lock");
                        PushUtils.ensureFileExists(lockFile);
                        lockRaf = new RandomAccessFile(lockFile, "rw");

                        try {
                            lock = lockRaf.getChannel().lock();
                            TinyDataFileManager.write((Context) context, (TinyDataItem) payload);
                        } catch (Exception e) {
                            PushLog.error(e);
                        } finally {
                            // The lock is released before the finally below closes the file that
                            // owns its channel.
                            if (lock != null &&
                                    lock.isValid()) {
                                try {
                                    lock.release();
                                } catch (IOException e) {
                                    PushLog.error(e);
                                }
                            }

                        }
                    } catch (Exception e) {
                        PushLog.error(e);
                    } finally {
                        PushUtils.closeQuietly(lockRaf);
                    }
                }
                return;
            default:
                // Reached for code 5 and for any other code not handled above; context must be a
                // Context.
                Context context1 = (Context) context;
                // The status intent is sent only when push is not disabled and the network config
                // is both enabled and set to notify on network changes. A failure to send is
                // logged and does not stop the steps after it.
                if ((!PushSyncManager.getInstance(context1).isDisabled()) && (((NetworkConfig) EmojiConfigResult.getInstance(context1).config).isEnabled() && ((NetworkConfig) EmojiConfigResult.getInstance(context1).config).notifyNetworkChange)) {
                    try {
                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName(context1, "com.xiaomi.push.service.XMPushService"));
                        intent.setAction("com.xiaomi.push.network_status_changed");
                        IntentSender.getInstance(context1).send(intent);
                    } catch (Exception e) {
                        PushLog.error(e);
                    }
                }
                ReporterState state = StatsReporter.state;
                // Holds the ConnectivityManager type of the active network, or -1 when there is no
                // active network, no manager, or an error.
                int currentNetworkType = -1;
                try {
                    ConnectivityManager cManager = (ConnectivityManager) context1.getSystemService("connectivity");
                    if (cManager != null) {
                        NetworkInfo activeNetworkInfo = cManager.getActiveNetworkInfo();
                        if (activeNetworkInfo != null) {
                            currentNetworkType = activeNetworkInfo.getType();
                        }
                    }
                } catch (Exception e) {
                    // the type stays -1 when the network state can't be read
                }
                StatsReporter.networkType = currentNetworkType;
                // A message held back while offline is sent once the device is connected and the
                // sync manager is ready. The send time is set first, and the message is cleared
                // only after send returns.
                if (NetworkUtils.isConnected(context1)) {
                    PushSyncManager syncManager = PushSyncManager.getInstance(context1);
                    if (syncManager.isReady()) {
                        if (syncManager.pendingMessage != null) {
                            syncManager.lastSendTime = SystemClock.elapsedRealtime();
                            syncManager.send(syncManager.pendingMessage);
                            syncManager.pendingMessage = null;
                        }
                    }
                }
                // Each status slot from 1 to 6 still marked "syncing" is retried on its own, so
                // several can run in one pass. Slot 1 re-sends switch-on, slot 2 switch-off, and
                // slots 3 to 6 re-sync the assemble channel passed with the same number.
                if (NetworkUtils.isConnected(context1)) {
                    if ("syncing".equals(ChannelHolder.getInstance(context1).getSyncStatus(1))) {
                        PushSyncManager.getInstance(context1).syncPushSwitch(true, null);
                    }
                    if ("syncing".equals(ChannelHolder.getInstance(context1).getSyncStatus(2))) {
                        PushSyncManager.getInstance(context1).syncPushSwitch(false, null);
                    }
                    if ("syncing".equals(ChannelHolder.getInstance(context1).getSyncStatus(3))) {
                        PushSyncManager.getInstance(context1).syncAssemblePush(null, 3, app.push3.PushChannel.ASSEMBLE_PUSH_HUAWEI);
                    }
                    if ("syncing".equals(ChannelHolder.getInstance(context1).getSyncStatus(4))) {
                        PushSyncManager.getInstance(context1).syncAssemblePush(null, 4, app.push3.PushChannel.ASSEMBLE_PUSH_FCM);
                    }
                    if ("syncing".equals(ChannelHolder.getInstance(context1).getSyncStatus(5))) {
                        PushSyncManager.getInstance(context1).syncAssemblePush(null, 5, app.push3.PushChannel.ASSEMBLE_PUSH_COS);
                    }
                    if ("syncing".equals(ChannelHolder.getInstance(context1).getSyncStatus(6))) {
                        PushSyncManager.getInstance(context1).syncAssemblePush(null, 6, app.push3.PushChannel.ASSEMBLE_PUSH_FTOS);
                    }
                    return;
                }
                return;
        }
    }
}
