/*
 * Turns push events into numeric codes and passes them to reportTinyDataStats, which scales the
 * byte size by the cached network type and hands a StatsEvent to TinyDataManager. enumToCode gives
 * each enum family its own code range, and reportNotification and reportMessage build on it; any
 * code of 0 or below is dropped before sending. Tiny-data items are written to a file, sent
 * through TinyDataSender, or grouped by target package into UploadTask jobs. The network type, the
 * channel-name map and the receiver Handler are static and are filled lazily on first use.
 */
package app.push4;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;

import app.push.job.ChannelContext;
import app.push.job.ClientUtils;
import app.push.job.TinyDataCacheEntry;
import app.push.job.TinyDataFileManager;
import app.push.job.UploadTask;

import com.xiaomi.push.service.XMPushService;

import emoji.TinyDataSender;
import logging.PushLog;
import util.MessageFormatter;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Static helpers for push reporting (report codes, tiny-data uploads, stats), and the base of the
 * Thrift transports, whose subclasses supply readChunk and writeBytes.
 */
public abstract class PushReportUtils {
    public static int sendPolicy = 1;
    /**
     * Built once by getReceiverHandler; volatile so the double-checked read sees a fully
     * constructed Handler.
     */
    public static volatile Handler receiverHandler = null;
    public static volatile Handler workerHandler = null;
    /**
     * uploadTinyDataList sends through TinyDataSender only while this is non-null.
     */
    public static client.PushClient pushClient = null;
    /**
     * Maps lowercased channel names to PushChannel; parseChannel builds it lazily and assigns it
     * only once it is complete.
     */
    public static volatile HashMap typeByName = null;
    public static final Object lock = new Object();
    public static final boolean debug = false;
    public final static byte[] keyBytes = new byte[]{(byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0};

    /**
     * Offsets the ordinal into a block per enum family: ReportType ordinal 0 gives 1001,
     * PushChannel ordinal 4 gives 2005, and CommandType ordinal 2 gives 3003. Any other enum gives
     * -1.
     */
    public static int enumToCode(Enum e) {
        if (e instanceof ReportType) {
            return e.ordinal() + 1001;
        }
        if (e instanceof PushChannel) {
            return e.ordinal() + 2001;
        }
        if (e instanceof CommandType) {
            return e.ordinal() + 3001;
        }
        return -1;
    }

    /**
     * A NestedException with a cause is unwrapped first. The message tested is the cause's message
     * when there is a cause, otherwise the exception's own message. Timeouts give 105 and unknown
     * hosts give 107. Other SocketExceptions are matched by message text, in the order below, with
     * 199 as the fallback. Anything else gives 399 if the input was a NestedException, otherwise
     * 0.
     */
    public static int toErrorCode(Throwable throwable) {
        Throwable targetEx;
        boolean isNestedException = throwable instanceof NestedException;
        if (isNestedException && (targetEx = ((NestedException) throwable).cause) != null) {
            throwable = targetEx;
        }
        String errMsg = String.valueOf(throwable.getMessage());
        if (throwable.getCause() != null) {
            errMsg = String.valueOf(throwable.getCause().getMessage());
        }
        if (throwable instanceof SocketTimeoutException) {
            return 105;
        }
        if (throwable instanceof SocketException) {
            if (errMsg.indexOf("Network is unreachable") != -1) {
                return 102;
            }
            if (errMsg.indexOf("Connection refused") != -1) {
                return 103;
            }
            if (errMsg.indexOf("Connection timed out") != -1) {
                return 105;
            }
            if (errMsg.endsWith("EACCES (Permission denied)")) {
                return 101;
            }
            if (errMsg.indexOf("Connection reset by peer") != -1) {
                return 109;
            }
            if (errMsg.indexOf("Broken pipe") != -1) {
                return 110;
            }
            if (errMsg.indexOf("No route to host") != -1) {
                return 104;
            }
            if (errMsg.endsWith("EINVAL (Invalid argument)")) {
                return 106;
            }
            return 199;
        }
        if (throwable instanceof UnknownHostException) {
            return 107;
        }
        return isNestedException ? 399 : 0;
    }

    /**
     * Maps the four known codes to their string codes; any other value gives an empty string.
     */
    public static String errorCodeString(int errCode) {
        if (errCode == 1000) {
            return "E100000";
        }
        if (errCode == 3000) {
            return "E100002";
        }
        if (errCode == 2000) {
            return "E100001";
        }
        if (errCode == 6000) {
            return "E100003";
        }
        return "";
    }

    /**
     * Raw Binder call, transaction 1: the request carries only the interface token, readException
     * rethrows any remote failure, and the reply string is returned. Both parcels are recycled in
     * finally, even when transact or readException throws.
     */
    public static String getOpenDeviceId(IBinder iBinder) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        try {
            obtain.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
            iBinder.transact(1, obtain, obtain2, 0);
            obtain2.readException();
            return obtain2.readString();
        } finally {
            obtain2.recycle();
            obtain.recycle();
        }
    }

    /**
     * Returns the lowercase hex MD5 of the string's bytes in the default charset, or null if MD5
     * is unavailable. Each byte is widened to the range 0 to 255 and padded to two digits: -1
     * becomes ff and 10 becomes 0a, so the result has 32 characters.
     */
    public static String md5(String md5Str) {
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
        StringBuffer buffer = new StringBuffer();
        messageDigest.update(md5Str.getBytes(), 0, md5Str.getBytes().length);
        byte[] digestBytes = messageDigest.digest();
        for (int i = 0; i < digestBytes.length; i++) {
            byte b = digestBytes[i];
            int value = b;
            if (b < 0) {
                value = b + 256;
            }
            buffer.append((value < 16 ? "0" : "") + Integer.toHexString(value).toLowerCase());
        }
        return buffer.toString();
    }

    /**
     * Calls the hidden SystemProperties.get through reflection. Any failure, including a missing
     * class or method, is logged and returns defaultValue.
     */
    public static String getSystemProperty(String key, String defaultValue) {
        try {
            return (String) ProtoMessage.loadClass(null, "android.os.SystemProperties").getMethod("get", new Class[]{String.class, String.class}).invoke(null, key, defaultValue);
        } catch (Exception e) {
            PushLog.debug("SystemProperties.get: " + e);
            return defaultValue;
        }
    }

    /**
     * Reads keys 79 and 104 as booleans defaulting to false, which the builder takes as 1 or 0.
     * Key 81 becomes the limit and key 80 the interval; both default to 86400.
     */
    public static stats.StatsConfig buildStatsConfig(Context context) {
        boolean statsEnabled = ChannelContext.getInstance(context).getBoolean(79, false);
        boolean mobileEnabled = ChannelContext.getInstance(context).getBoolean(104, false);
        int statsLimit = ChannelContext.getInstance(context).getInt(81, 86400);
        int statsInterval = ChannelContext.getInstance(context).getInt(80, 86400);
        stats.StatsConfigBuilder statsConfigBuilder = stats.StatsConfig.builder();
        statsConfigBuilder.enabled = statsEnabled ? 1 : 0;
        statsConfigBuilder.mobileEnabled = mobileEnabled ? 1 : 0;
        statsConfigBuilder.interval = statsInterval;
        statsConfigBuilder.limit = statsLimit;
        return statsConfigBuilder.build(context);
    }

    /**
     * Returns null for a null or empty name, and uploadTinyDataList passes that null on to
     * ClientUtils.shouldSkip. Otherwise the item is stamped with the current time and the caller's
     * package.
     */
    public static TinyDataItem buildReportItem(Context context, String eventName) {
        if (TextUtils.isEmpty(eventName)) {
            return null;
        }
        TinyDataItem tinyDataItem = new TinyDataItem();
        tinyDataItem.category = "category_client_report_data";
        tinyDataItem.name = "push_sdk_channel";
        tinyDataItem.setType(1L);
        tinyDataItem.eventName = eventName;
        tinyDataItem.fromSdk = true;
        tinyDataItem.flags.set(2, true);
        tinyDataItem.setTimestamp(System.currentTimeMillis());
        tinyDataItem.packageName = context.getPackageName();
        tinyDataItem.targetPackage = "com.xiaomi.xmsf";
        tinyDataItem.sdkVersion = ClientUtils.getSdkVersion();
        tinyDataItem.subCategory = "quality_support";
        return tinyDataItem;
    }

    /**
     * Case-insensitive lookup that returns PushChannel.Invalid for unknown names, never null; a
     * null value throws from toLowerCase. The map is filled under the class lock and assigned to
     * the volatile field afterwards, so readers outside the lock never see a half-filled map.
     */
    public static PushChannel parseChannel(String value) {
        if (typeByName == null) {
            synchronized (PushChannel.class) {
                if (typeByName == null) {
                    HashMap map = new HashMap();
                    for (PushChannel type : PushChannel.values()) {
                        map.put(type.channelName.toLowerCase(), type);
                    }
                    typeByName = map;
                }
            }
        }
        PushChannel type = (PushChannel) typeByName.get(value.toLowerCase());
        return type == null ? PushChannel.Invalid : type;
    }

    /**
     * Does nothing unless both code and size are positive. The network type is cached in
     * StatsReporter.networkType. While it stays -1 (no manager, no active network, or an
     * exception), the lookup is retried on every call and reportedSize stays -1, so no event is
     * sent. Example: size 100 reports 130 on type 0 and 110 on type 1. Integer division makes size
     * 7 report 7 on type 1.
     */
    public static void reportTinyDataStats(Context context, String source, int code, int size) {
        if (code > 0 && size > 0) {
            int reportedSize = -1;
            if (StatsReporter.networkType == -1) {
                int i4 = -1;
                NetworkInfo info = null;
                try {
                    ConnectivityManager cm = (ConnectivityManager) context.getSystemService("connectivity");
                    if (cm != null) {
                        info = cm.getActiveNetworkInfo();
                        if (info != null) {
                            i4 = info.getType();
                        }
                    }
                } catch (Exception e) {
                }
                StatsReporter.networkType = i4;
            }
            int networkType = StatsReporter.networkType;
            if (-1 != networkType) {
                // scale the size by 1.3 on mobile networks and by 1.1 on others
                reportedSize = size * (networkType == 0 ? 13 : 11) / 10;
            }
            // A code equal to the UploadTinyData channel code is never turned into an event.
            if (code != enumToCode(PushChannel.UploadTinyData)) {
                TinyDataManager instance = TinyDataManager.getInstance(context.getApplicationContext());
                long j = (long) reportedSize;
                if (!(code < 0 || j < 0)) {
                    stats.StatsEvent event = new stats.StatsEvent();
                    event.group = 1000;
                    event.subGroup = 1000;
                    event.eventId = "P100000";
                    event.reportType = code;
                    event.count = 1L;
                    event.size = j;
                    event.source = source;
                    event.version = "4_9_1";
                    instance.report(event);
                }
            }
        }
    }

    /**
     * Inside the push service package each item is written to a file through TinyDataFileManager;
     * elsewhere it is sent only while pushClient is set, and otherwise it is dropped. Any
     * Throwable, such as a ClassCastException from a non-String element, ends the loop and is
     * logged, so the remaining names are not delivered.
     */
    public static void uploadTinyDataList(Context context, ArrayList list) {
        try {
            Iterator it = list.iterator();
            while (true) {
                if (it.hasNext()) {
                    TinyDataItem buildReportItem = buildReportItem(context, (String) it.next());
                    if (!ClientUtils.shouldSkip(buildReportItem, false)) {
                        Context applicationContext = context.getApplicationContext();
                        if (applicationContext != null && !TextUtils.isEmpty(applicationContext.getPackageName()) && "com.xiaomi.xmsf".equals(applicationContext.getPackageName())) {
                            TinyDataFileManager.write(context.getApplicationContext(), buildReportItem);
                        } else if (pushClient != null) {
                            TinyDataSender.report(context, buildReportItem);
                        }
                    }
                } else {
                    return;
                }
            }
        } catch (Throwable e) {
            PushLog.error(e.getMessage());
        }
    }

    /**
     * Same call shape as getOpenDeviceId but with transaction 2; the int reply is read and
     * discarded, so only a remote exception reaches the caller.
     */
    public static void sendDeviceOpCommand(IBinder binder) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        try {
            obtain.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
            binder.transact(2, obtain, obtain2, 0);
            obtain2.readException();
            obtain2.readInt();
        } finally {
            obtain2.recycle();
            obtain.recycle();
        }
    }

    /**
     * Fills in missing item fields in place and groups the items by targetPackage, then queues one
     * UploadTask per group on the uploader's service. When packageName is empty, the target
     * becomes the service's package. When targetPackage is still empty, it takes packageName. A
     * null or empty list only logs. A failure for one group is swallowed, and the other groups
     * still run.
     */
    public static void uploadTinyDataItems(XMPushService service, TinyDataCacheEntry uploader, ArrayList items) {
        HashMap<String, ArrayList<TinyDataItem>> itemMap;
        if (items == null || items.size() == 0) {
            itemMap = null;
        } else {
            itemMap = new HashMap<>();
            Iterator iterator = items.iterator();
            while (iterator.hasNext()) {
                TinyDataItem tinyDataItem = (TinyDataItem) iterator.next();
                if (tinyDataItem.fromSdk) {
                    tinyDataItem.name = "push_sdk_channel";
                }
                if (TextUtils.isEmpty(tinyDataItem.sdkVersion)) {
                    tinyDataItem.sdkVersion = ClientUtils.getSdkVersion();
                }
                tinyDataItem.setTimestamp(System.currentTimeMillis());
                if (TextUtils.isEmpty(tinyDataItem.packageName)) {
                    tinyDataItem.targetPackage = service.getPackageName();
                }
                if (TextUtils.isEmpty(tinyDataItem.targetPackage)) {
                    tinyDataItem.targetPackage = tinyDataItem.packageName;
                }
                ArrayList arrayList = (ArrayList) itemMap.get(tinyDataItem.targetPackage);
                if (arrayList == null) {
                    arrayList = new ArrayList();
                    itemMap.put(tinyDataItem.targetPackage, arrayList);
                }
                arrayList.add(tinyDataItem);
            }
        }
        if (itemMap == null || itemMap.size() == 0) {
            PushLog.debug("TinyData TinyDataCacheUploader.uploadTinyData itemsUploading == null || itemsUploading.size() == 0  ts:" + System.currentTimeMillis());
            return;
        }
        for (Map.Entry entry : itemMap.entrySet()) {
            try {
                ArrayList arrayList2 = (ArrayList) entry.getValue();
                if (!(arrayList2 == null || arrayList2.size() == 0)) {
                    String packageName = ((TinyDataItem) arrayList2.get(0)).packageName;
                    String key = (String) entry.getKey();
                    UploadTask task = new UploadTask(uploader, packageName, arrayList2, key);
                    uploader.service.executeJob(task);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Reports the ReportType code plus 1000, so code 3 becomes 1003; a code of 0 or below becomes
     * -1 and is dropped. A size that is not positive is measured from the Thrift bytes. A null
     * result counts as 0, which also stops the report.
     */
    public static void reportMessage(String source, Context context, MessageWrapper messageWrapper, int size) {
        if (context != null) {
            ReportType reportType = messageWrapper.reportType;
            if (reportType != null) {
                int code = reportType.code;
                if (code > 0) {
                    code += 1000;
                } else {
                    code = -1;
                }
                if (size <= 0) {
                    byte[] thriftToBytes = PushUtils.thriftToBytes(messageWrapper);
                    size = thriftToBytes != null ? thriftToBytes.length : 0;
                }
                reportTinyDataStats(context, source, code, size);
            }
        }
    }

    /**
     * Listed plain types report their code plus 1000, so code 5 becomes 1005. Types that are not
     * listed leave result at -1, and reportTinyDataStats drops them.
     */
    public static void reportNotification(String source, Context context, BaseNotification baseNotification, ReportType reportType, int size) {
        int result = -1;
        int enumToCode = reportType.code;
        switch (reportType) {
            case Reject:
            case Block:
            case SendReject:
            case NetError:
            case VersionReject:
            case Error:
            case ClientOpen:
            case ClientSdkInitSuccess:
                if (enumToCode > 0) {
                    result = enumToCode + 1000;
                }
                break;
            // The code plus 1000 is the fallback. A ClickNotification with a non-empty channel
            // reports that channel's code, and an unknown name reports Invalid's code. An
            // ExtraNotification's channel replaces the fallback the same way, but the
            // UploadTinyData channel breaks with result at -1, so nothing is reported.
            case Notification:
                enumToCode = enumToCode > 0 ? 1000 + enumToCode : -1;
                if (baseNotification != null) {
                    try {
                        if (baseNotification instanceof ClickNotification) {
                            String str2 = ((ClickNotification) baseNotification).channel;
                            if (!TextUtils.isEmpty(str2) && enumToCode(parseChannel(str2)) != -1) {
                                result = enumToCode(parseChannel(str2));
                            } else {
                                result = enumToCode;
                            }
                            break;
                        }
                        if (baseNotification instanceof ExtraNotification) {
                            String str3 = ((ExtraNotification) baseNotification).channel;
                            if (!TextUtils.isEmpty(str3)) {
                                if (enumToCode(parseChannel(str3)) != -1) {
                                    enumToCode = enumToCode(parseChannel(str3));
                                }
                                // tiny data uploads are not reported
                                if (PushChannel.UploadTinyData.equals(parseChannel(str3))) {
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        result = enumToCode;
                        PushLog.error("PERF_ERROR : parse Notification type error");
                        break;
                    }
                }
                result = enumToCode;
                break;
            // A CommandAction or CommandReceipt with a non-empty command that CommandType.parse
            // maps to something other than -1 reports that value. Otherwise, or if parsing throws,
            // the code plus 1000 is used.
            case Command:
                enumToCode = enumToCode > 0 ? 1000 + enumToCode : -1;
                if (baseNotification != null) {
                    try {
                        if (baseNotification instanceof CommandAction) {
                            String str4 = ((CommandAction) baseNotification).command;
                            if (!TextUtils.isEmpty(str4) && CommandType.parse(str4) != -1) {
                                enumToCode = CommandType.parse(str4);
                            }
                            result = enumToCode;
                            break;
                        }
                        if (baseNotification instanceof CommandReceipt) {
                            String str5 = ((CommandReceipt) baseNotification).command;
                            if (!TextUtils.isEmpty(str5) && CommandType.parse(str5) != -1) {
                                result = CommandType.parse(str5);
                                break;
                            }
                        }
                    } catch (Exception e2) {
                        PushLog.error("PERF_ERROR : parse Command type error");
                    }
                }
                result = enumToCode;
                break;
            default:
                break;
        }
        reportTinyDataStats(context, source, result, size);
    }

    /**
     * Starts one HandlerThread named handle_receiver on first use; the double check under the
     * class lock stops concurrent first callers from starting two threads.
     */
    public static Handler getReceiverHandler() {
        if (receiverHandler == null) {
            synchronized (PushReportUtils.class) {
                if (receiverHandler == null) {
                    HandlerThread workerThread = new HandlerThread("handle_receiver");
                    workerThread.start();
                    receiverHandler = new Handler(workerThread.getLooper());
                }
            }
        }
        return receiverHandler;
    }

    /**
     * These four defaults describe a transport with no exposed buffer: position 0, a no-op
     * consume, no array, and -1 bytes remaining.
     */
    public int getBufferPosition() {
        return 0;
    }

    public void consumeBuffer(int size) {
    }

    public byte[] getBuffer() {
        return null;
    }

    public int getBytesRemainingInBuffer() {
        return -1;
    }

    /**
     * readFully treats a return of 0 or less as the remote side having closed.
     */
    public abstract int readChunk(byte[] buffer, int offset, int length) throws ReadException;

    /**
     * Fills data from index 0 until length bytes are read, then returns length. For length 10,
     * chunks of 4 and 6 return 10, while 4 followed by 0 throws ReadException. A length of 0 or
     * less returns 0 without reading.
     */
    public int readFully(int length, byte[] data) throws ReadException {
        int targetOffset = 0;
        while (targetOffset < length) {
            int bytesRead = readChunk(data, targetOffset, length - targetOffset);
            if (bytesRead > 0) {
                targetOffset += bytesRead;
            } else {
                throw new ReadException(MessageFormatter.format("Cannot read. Remote side has closed. Tried to read ", length, targetOffset, " bytes, but only got ", " bytes."));
            }
        }
        return targetOffset;
    }

    public abstract void writeBytes(byte[] buffer, int offset, int length);
}
