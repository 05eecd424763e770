/*
 * Static helpers for a push client that read device state (system properties, battery, keyguard,
 * notification permission, package info) and reduce it to region values, 1/2/3 status codes and
 * flag bits. They also turn notification objects into Thrift bytes and back, and build the hashed
 * BIND packet sent over a connection. Some results are worked out once and cached in static
 * fields: the ROM state, the overseas state and the country-to-region map. Later calls skip the
 * property lookups. getAppOpsMode builds on getNotificationStatus, and getSendFlags builds on
 * getAppOpsMode, so the status codes feed into the send flags. Most file helpers log a failure and
 * return a fallback value; copyFile rethrows instead.
 */
package app.push4;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.channels.FileLock;
import java.security.InvalidParameterException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import config.ConfigCenter;
import logging.PushLog;
import priority.NotificationModeFlags;
import protocol.ThriftProtocol;
import app.push.job.ChannelClient;
import service.JobHelper;

/**
 * Has only static members and static state; because it is abstract, it cannot be instantiated
 * directly.
 */
public abstract class PushUtils {
    /**
     * Cache for isOverseasRom: -1 until first computed, then 1 when the version-code property is
     * empty and 0 otherwise.
     */
    public static int chinaRegionState = -1;

    /**
     * Cache for getMiuiState: 0 means not yet known, 1 means a version property was found and 2
     * means neither was. It is volatile so every thread sees a value once it is stored.
     */
    public static volatile int miuiState;
    /**
     * Country-code to Region table, built lazily on the first getRegionForCountry call and then
     * reused.
     */
    public static HashMap regionMap;
    public static int counter;
    /**
     * Serializes the notification by writing it through a ThriftProtocol whose sink writes into an
     * in-memory stream. A null input or a ThriftException returns null, so callers must check for
     * null rather than catch.
     */
    public static byte[] thriftToBytes(BaseNotification baseNotification) {
        if (baseNotification == null) {
            return null;
        }
        try {
            ByteArrayOutputStream byteArrayOutputStream2 = new ByteArrayOutputStream();
            ByteArrayDataSink byteArrayDataSink = new ByteArrayDataSink();
            // The sink is wired to the stream before the protocol is built, so every byte the
            // protocol writes lands in byteArrayOutputStream2.
            byteArrayDataSink.outputStream = byteArrayOutputStream2;
            ThriftProtocol thriftProtocol = new ThriftProtocol(byteArrayDataSink);
            byteArrayOutputStream2.reset();
            baseNotification.write(thriftProtocol);
            return byteArrayOutputStream2.toByteArray();
        } catch (ThriftException e) {
            PushLog.error("convertThriftObjectToBytes catch TException.", e);
            return null;
        }
    }

    /**
     * Returns the GZIP-compressed bytes of data. If compression throws before the result is taken,
     * the exception is swallowed and the uncompressed input is returned unchanged. The caller
     * therefore cannot tell from the return value alone whether compression happened.
     */
    public static byte[] gzipBytes(byte[] data) {
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(); //输出流：内存中
            GZIPOutputStream gZIPOutputStream = new GZIPOutputStream(byteArrayOutputStream);//输出流：GZIP压缩
            gZIPOutputStream.write(data);
            // finish() writes the GZIP trailer. The array is read only after finish and close;
            // reading it earlier would give a stream with no trailer.
            gZIPOutputStream.finish();
            gZIPOutputStream.close();
            data = byteArrayOutputStream.toByteArray();
            byteArrayOutputStream.close();
        } catch (Exception e) {
        }
        return data;
    }

    /**
     * Parses the version-code system property. For example, "14" gives 14, while "1.2", an empty
     * value or a failed lookup (null) gives 0. A digit-only string beyond the int range makes
     * parseInt throw NumberFormatException.
     */
    public static int getMiuiVersionCode() {
        String systemProperty = getSystemProperty("ro.miui.ui.version.code");
        if (!TextUtils.isEmpty(systemProperty) && TextUtils.isDigitsOnly(systemProperty)) {
            return Integer.parseInt(systemProperty);
        }
        return 0;
    }

    /**
     * Scans the running processes for one whose package list contains packageName. When the ROM
     * check says this is not the expected ROM, it returns true without scanning, and a null
     * process list gives false.
     */
    public static boolean isPackageRunning(Context context, String packageName) {
        if (!isMiuiRom()) {
            return true;
        }
        List runningAppProcesses = ((ActivityManager) context.getSystemService("activity")).getRunningAppProcesses();
        if (runningAppProcesses != null) {
            Iterator it = runningAppProcesses.iterator();
            while (it.hasNext()) {
                if (Arrays.asList(((ActivityManager.RunningAppProcessInfo) it.next()).pkgList).contains(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the app's icon resource id, or its logo id when icon is 0. It returns 0 when both
     * are 0 or the package is not found. packageName must be non-null because
     * getApplicationInfoSafe calls equals on it.
     */
    public static int getAppIconResId(Context context, String packageName) {
        ApplicationInfo applicationInfo = getApplicationInfoSafe(context, packageName);
        int i = 0;
        if (applicationInfo != null) {
            i = applicationInfo.icon;
            if (i == 0) {
                i = applicationInfo.logo;
            }
        }
        return i;
    }

    /**
     * Tries a fixed chain of vendor system properties in order and stops at the first non-empty
     * one. If every property is empty, it returns the default Locale's country, which can itself
     * be an empty string.
     */
    public static String getRegion() {
        String region = PushReportUtils.getSystemProperty("ro.miui.region", "");
        if (TextUtils.isEmpty(region)) {
            region = PushReportUtils.getSystemProperty("persist.sys.oppo.region", "");
        }
        if (TextUtils.isEmpty(region)) {
            region = PushReportUtils.getSystemProperty("ro.oppo.regionmark", "");
        }
        if (TextUtils.isEmpty(region)) {
            region = PushReportUtils.getSystemProperty("ro.vendor.oplus.regionmark", "");
        }
        if (TextUtils.isEmpty(region)) {
            region = PushReportUtils.getSystemProperty("ro.hw.country", "");
        }
        if (TextUtils.isEmpty(region)) {
            region = PushReportUtils.getSystemProperty("ro.csc.countryiso_code", "");
        }
        if (TextUtils.isEmpty(region)) {
            String systemProperty = PushReportUtils.getSystemProperty("ro.product.country.region", "");
            if (!TextUtils.isEmpty(systemProperty)) {
                // Only the part before the first dash is kept. For example, "AB-CD" gives "AB". A
                // value such as "-CD" splits to ["", "CD"], so region stays empty and the lookup
                // moves on to the next property.
                String[] split = systemProperty.split("-");
                region = split.length > 0 ? split[0] : systemProperty;
            }
        }
        if (TextUtils.isEmpty(region)) {
            region = PushReportUtils.getSystemProperty("gsm.vivo.countrycode", "");
        }
        if (TextUtils.isEmpty(region)) {
            region = PushReportUtils.getSystemProperty("persist.sys.oem.region", "");
        }
        if (TextUtils.isEmpty(region)) {
            region = PushReportUtils.getSystemProperty("ro.product.locale.region", "");
        }
        if (TextUtils.isEmpty(region)) {
            region = PushReportUtils.getSystemProperty("persist.sys.country", "");
        }
        if (!TextUtils.isEmpty(region)) {
            PushLog.info("get region from system, region = " + region);
        }
        if (TextUtils.isEmpty(region)) {
            String country = Locale.getDefault().getCountry();
            PushLog.info("locale.default.country = " + country);
            return country;
        }
        return region;
    }

    /**
     * Copies source into target in 1 KB chunks, replacing the target's contents. IO errors close
     * both streams and are rethrown to the caller.
     */
    public static void copyFile(File source, File target) throws IOException {
        // Same path means a no-op. Opening the FileOutputStream on the source itself would
        // truncate it to zero bytes before anything is read.
        if (source.getAbsolutePath().equals(target.getAbsolutePath())) {
            return;
        }
        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            fileInputStream = new FileInputStream(source);
            fileOutputStream = new FileOutputStream(target);
            byte[] bArr = new byte[1024];
            while (true) {
                int read = fileInputStream.read(bArr);
                if (read >= 0) {
                    fileOutputStream.write(bArr, 0, read);
                } else {
                    break;
                }
            }
        } catch (Throwable th) {
            if (fileInputStream != null) {
                fileInputStream.close();
            }
            if (fileOutputStream != null) {
                fileOutputStream.close();
            }
            throw th;
        }
        fileInputStream.close();
        fileOutputStream.close();
    }

    /**
     * Computed once and cached in chinaRegionState. It returns true only when the version-code
     * property is empty or its lookup threw, in which case versionCode stays "" and state 1 is
     * cached.
     */
    public static boolean isOverseasRom() {
        int i;
        if (chinaRegionState < 0) {
            String versionCode = "";
            try {
                versionCode = PushReportUtils.getSystemProperty("ro.miui.ui.version.code", versionCode);
            } catch (Exception unused) {
            }
            if (TextUtils.isEmpty(versionCode)) {
                i = 1;
            } else {
                i = 0;
            }
            chinaRegionState = i;
        }
        return chinaRegionState > 0;
    }

    /**
     * Reads a system property by reflectively calling android.os.SystemProperties.get(key, ""). An
     * unset key gives "", and any reflection failure gives null, so callers should test with
     * TextUtils.isEmpty to cover both.
     */
    public static String getSystemProperty(String key) {
        try {
            try {
                return (String) Reflection.callStaticMethod("android.os.SystemProperties", "get", key, "");
            } catch (Exception e) {
                PushLog.debug("fail to get property. " + e);
                return null;
            }
        } catch (Throwable th) {
            return null;
        }
    }

    /**
     * Maps a country code to a Region, matching without regard to case. For example, "de" becomes
     * "DE" and maps to Europe, while "US" or "" is not in the table and gives Global. A null
     * country throws NullPointerException at toUpperCase.
     */
    public static Region getRegionForCountry(String country) {
        if (regionMap == null) {
            regionMap = new HashMap();
            regionMap.put("CN", Region.China);
            regionMap.put("FI", Region.Europe);
            regionMap.put("SE", Region.Europe);
            regionMap.put("NO", Region.Europe);
            regionMap.put("FO", Region.Europe);
            regionMap.put("EE", Region.Europe);
            regionMap.put("LV", Region.Europe);
            regionMap.put("LT", Region.Europe);
            regionMap.put("BY", Region.Europe);
            regionMap.put("MD", Region.Europe);
            regionMap.put("UA", Region.Europe);
            regionMap.put("PL", Region.Europe);
            regionMap.put("CZ", Region.Europe);
            regionMap.put("SK", Region.Europe);
            regionMap.put("HU", Region.Europe);
            regionMap.put("DE", Region.Europe);
            regionMap.put("AT", Region.Europe);
            regionMap.put("CH", Region.Europe);
            regionMap.put("LI", Region.Europe);
            regionMap.put("GB", Region.Europe);
            regionMap.put("IE", Region.Europe);
            regionMap.put("NL", Region.Europe);
            regionMap.put("BE", Region.Europe);
            regionMap.put("LU", Region.Europe);
            regionMap.put("FR", Region.Europe);
            regionMap.put("RO", Region.Europe);
            regionMap.put("BG", Region.Europe);
            regionMap.put("RS", Region.Europe);
            regionMap.put("MK", Region.Europe);
            regionMap.put("AL", Region.Europe);
            regionMap.put("GR", Region.Europe);
            regionMap.put("SI", Region.Europe);
            regionMap.put("HR", Region.Europe);
            regionMap.put("IT", Region.Europe);
            regionMap.put("SM", Region.Europe);
            regionMap.put("MT", Region.Europe);
            regionMap.put("ES", Region.Europe);
            regionMap.put("PT", Region.Europe);
            regionMap.put("AD", Region.Europe);
            regionMap.put("CY", Region.Europe);
            regionMap.put("DK", Region.Europe);
            regionMap.put("IS", Region.Europe);
            regionMap.put("UK", Region.Europe);
            regionMap.put("EL", Region.Europe);
            regionMap.put("RU", Region.Russia);
            regionMap.put("IN", Region.India);
        }
        // Upper-casing happens before the lookup because every key in the table is upper case.
        String upperCase = country.toUpperCase();
        Region region = (Region) regionMap.get(upperCase);
        return region == null ? Region.Global : region;
    }

    // Bit flags: charging 4, keyguard locked 8, job active 16, plus the notification mode value
    public static short getSendFlags(Context context, MessageWrapper messageWrapper) {
        // Accumulates the flag value. The bits are added rather than OR-ed, so each condition adds
        // at most once.
        int s = 0;
        int appOpsMode = getAppOpsMode(context, messageWrapper.packageName, false);
        Intent intent = null;
        try {
            // A null receiver returns the last sticky BATTERY_CHANGED intent without registering
            // anything. A failure leaves intent null, and the charging bit is then not set.
            intent = context.registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
        } catch (Exception unused) {
        }
        if (intent != null) {
            int intExtra = intent.getIntExtra("status", -1);
            // Status 2 is BatteryManager.BATTERY_STATUS_CHARGING and 5 is BATTERY_STATUS_FULL, so
            // a full battery also counts as charging.
            if (intExtra == 2 || intExtra == 5) {
                s = 4;
            }
        }
        int flags = NotificationModeFlags.toFlag(appOpsMode) + s;
        boolean locked = false;
        try {
            if (((KeyguardManager) context.getSystemService("keyguard")).inKeyguardRestrictedInputMode()) {
                locked = true;
            }
        } catch (Exception e) {
            PushLog.error(e);
        }
        // Worked example: charging and locked with no active job gives toFlag(mode) + 4 + 8 =
        // toFlag(mode) + 12.
        int s4 = flags + (locked ? 8 : 0);
        // prepare is called before isActive is read on each call.
        JobHelper.prepare(context);
        return (short) (s4 + (JobHelper.isActive() ? 16 : 0));
    }

    /**
     * Wraps the code, source and description in a ReportTask and hands it to the PushManager
     * singleton's scheduler, with 0 as the second argument.
     */
    public static void submitTask(Context context, int code, String source, String description) {
        PushManager.getInstance(context).schedule(new ReportTask(context, code, source, description), 0);
    }


    public static void moveExternalFiles(Context context, String sourceType, String targetType) {
        // The target directory is created when missing. If the platform returns null for either
        // directory (external storage unavailable), the method does nothing.
        File externalFilesDir = context.getExternalFilesDir(targetType);
        if (externalFilesDir != null) {
            if (!externalFilesDir.exists()) {
                externalFilesDir.mkdirs();
            }
            File externalFilesDir2 = context.getExternalFilesDir(sourceType);
            if (externalFilesDir2 != null) {
                if (!externalFilesDir2.exists()) {
                    externalFilesDir2.mkdirs();
                    return;
                }
                // Moves files from external dir sourceType into targetType. A missing source dir
                // is created and the method returns, since there is nothing to move.
                File[] listFiles = externalFilesDir2.listFiles(new NonLockFileFilter(0));
                if (listFiles != null && listFiles.length > 0) {
                    // One timestamp is taken for the whole batch and appended to each copied name.
                    // For example, "a.log" with timestamp 123 becomes "a.log123" in the target
                    // directory, so repeated moves of the same name do not overwrite each other.
                    long currentTimeMillis = System.currentTimeMillis();
                    FileLock lock = null;
                    File file = null;
                    RandomAccessFile randomAccessFile = null;
                    for (File file2 : listFiles) {
                        try {
                            if (file2 == null || TextUtils.isEmpty(file2.getAbsolutePath())) {
                                continue;
                            }
                            // Each file gets a sibling "<name>.lock" file that is held under an
                            // exclusive FileChannel lock while it is copied and deleted. Other
                            // code that locks the same sibling file cannot touch the file at the
                            // same time.
                            file = new File(file2.getAbsolutePath() + ".lock");
                            ensureFileExists(file);
                            randomAccessFile = new RandomAccessFile(file, "rw");
                            // lock() blocks until the exclusive lock is available.
                            lock = randomAccessFile.getChannel().lock();
                            File file4 = new File(externalFilesDir.getAbsolutePath() + File.separator + file2.getName() + currentTimeMillis);
                            try {
                                copyFile(file2, file4);
                            } catch (IOException e) {
                                e.printStackTrace();
                                // When the copy fails, the source and the partial target are both
                                // deleted, so that file is dropped rather than retried.
                                file2.delete();
                                file4.delete();
                            }
                            // The source is deleted whether or not the copy succeeded.
                            file2.delete();
                        } catch (Exception e) {
                            PushLog.error(e);
                        } finally {
                            // Cleanup order: the lock is released first, then the channel's file
                            // is closed, then the lock file is deleted.
                            if (lock != null && lock.isValid()) {
                                try {
                                    lock.release();
                                } catch (IOException e3) {
                                    PushLog.error(e3);
                                }
                            }
                            closeQuietly(randomAccessFile);
                            if (file != null) {
                                file.delete();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Closes closeable if it is non-null and swallows any exception from close, so it can be used
     * in finally blocks without hiding the original error.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception unused) {
            }
        }
    }

    /**
     * Writes content in the platform default charset, replacing any existing contents. Missing
     * parent directories are created first. IO failures are logged, not thrown, so the caller
     * cannot tell whether the write succeeded.
     */
    public static void writeStringToFile(File file, String content) {
        if (!file.exists()) {
            PushLog.warn("mkdir " + file.getAbsolutePath());
            file.getParentFile().mkdirs();
        }
        BufferedWriter bufferedWriter = null;
        try {
            bufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file)));
            bufferedWriter.write(content);
        } catch (IOException e) {
            PushLog.warn("write file :" + file.getAbsolutePath() + " failure :" + e.getMessage());
        } finally {
            closeQuietly(bufferedWriter);
        }
    }
    /**
     * Adds file to the zip stream under entry name str, recursing into directories. IOExceptions
     * are logged and not rethrown. The caller owns zipOutputStream and must finish and close it.
     * ZipOutputStream closes the previous entry on each putNextEntry.
     */
    public static void zipFile(ZipOutputStream zipOutputStream, File file, String str) {
        if (str == null) {
            str = "";
        }
        FileInputStream fileInputStream = null;
        try {
            if (file.isDirectory()) {
                File[] listFiles = file.listFiles();
                // A directory gets its own entry ending in the separator. For example, str "logs"
                // gives "logs/", and an empty str gives just the separator.
                zipOutputStream.putNextEntry(new ZipEntry(new StringBuilder().append(str).append(File.separator).toString()));
                // Child names get a separator only under a non-empty prefix. For example, "logs"
                // plus a.txt gives "logs/a.txt", while an empty prefix gives "a.txt".
                String str2 = str;
                if (!TextUtils.isEmpty(str)) {
                    str2 = str + File.separator;
                }
                // Files are zipped here and subdirectories in the second pass, each once.
                if (listFiles != null) {
                    for (int i = 0; i < listFiles.length; i++) {
                        if (!listFiles[i].isDirectory()) {
                            zipFile(zipOutputStream, listFiles[i], str2 + listFiles[i].getName());
                        }
                    }
                }
                File[] listFiles2 = file.listFiles(new MultiDexFileFilter(0));
                if (listFiles2 != null) {
                    for (File file2 : listFiles2) {
                        zipFile(zipOutputStream, file2, str2 + file2.getName());
                    }
                }
                return;
            }
            // A plain file with no name is stored under the current time in milliseconds plus
            // ".txt".
            ZipEntry zipEntry = !TextUtils.isEmpty(str) ? new ZipEntry(str) : new ZipEntry(String.valueOf(new Date().getTime()) + ".txt");
            zipOutputStream.putNextEntry(zipEntry);
            fileInputStream = new FileInputStream(file);
            byte[] bArr = new byte[1024];
            while (true) {
                int read = fileInputStream.read(bArr);
                if (read != -1) {
                    zipOutputStream.write(bArr, 0, read);
                } else {
                    break;
                }
            }
        } catch (IOException e) {
            PushLog.debug("zipFiction failed with exception:" + e.toString());
        } finally {
            closeQuietly(fileInputStream);
        }
    }

    /**
     * Fills baseNotification in place from data through a Thrift input protocol reading an
     * in-memory buffer. Null data throws ThriftException, and failures during read propagate to
     * the caller.
     */
    public static void bytesToThrift(BaseNotification baseNotification, byte[] data) throws ThriftException {
        if (data == null) {
            throw new ThriftException("the message byte is empty.");
        }
        ByteArrayInput byteArrayInput = new ByteArrayInput();
        ThriftProtocol thriftProtocol = new ThriftInputProtocol(byteArrayInput);
        // For non-empty input, the byte count is recorded on the protocol and its length check is
        // turned on. An empty array leaves both unset.
        if (data.length != 0) {
            thriftProtocol.readLength = data.length;
            thriftProtocol.checkReadLength = true;
        }
        int length = data.length;
        // The buffer window covers the whole array, from position 0 to limit data.length, so
        // reading starts at the first byte.
        byteArrayInput.buffer = data;
        byteArrayInput.position = 0;
        byteArrayInput.limit = length;
        baseNotification.read(thriftProtocol);
    }

    /**
     * Builds and sends one BIND packet. Only the PASS methods add a hash of the challenge and
     * attributes in the event field. Every other method sends no event.
     */
    public static void sendBindRequest(ChannelClient synchroClient, String challenge, Connection abstractConnection) throws NestedException {
        Packet packet = new Packet();
        ClientInfoMessage clientInfoMessage = new ClientInfoMessage();
        clientInfoMessage.appId = "";
        clientInfoMessage.appName = "";
        clientInfoMessage.sdkVersion = "";
        clientInfoMessage.channel = "";
        clientInfoMessage.category = "";
        clientInfoMessage.event = "";
        clientInfoMessage.cachedSize = -1;

        // Optional client fields are copied into the message only when non-empty, and each sets
        // its has-flag so it is serialized.
        if (!TextUtils.isEmpty(synchroClient.token)) {
            clientInfoMessage.hasAppId = true;
            clientInfoMessage.appId = synchroClient.token;
        }
        if (!TextUtils.isEmpty(synchroClient.clientAttrs)) {
            clientInfoMessage.hasChannel = true;
            clientInfoMessage.channel = synchroClient.clientAttrs;
        }
        if (!TextUtils.isEmpty(synchroClient.cloudAttrs)) {
            clientInfoMessage.hasCategory = true;
            clientInfoMessage.category = synchroClient.cloudAttrs;
        }

        clientInfoMessage.hasAppName = true;
        // The kick flag is sent as "1" or "0" in the appName field.
        clientInfoMessage.appName = synchroClient.kick ? "1" : "0";
        if (!TextUtils.isEmpty(synchroClient.authMethod)) {
            clientInfoMessage.hasSdkVersion = true;
            clientInfoMessage.sdkVersion = synchroClient.authMethod;
        } else {
            clientInfoMessage.hasSdkVersion = true;
            // An empty auth method falls back to a fixed default method string. That default is
            // not one of the two PASS methods, so no event is added for it.
            clientInfoMessage.sdkVersion = "XIAOMI-SASL";
        }

        packet.setFrom(synchroClient.from);
        // chid must be a decimal integer string; otherwise parseInt throws NumberFormatException
        // before anything is sent.
        packet.setChannelId(Integer.parseInt(synchroClient.chid));
        packet.packageName = synchroClient.packageName;
        packet.setCommand("BIND", null);
        packet.setPacketId(packet.getPacketId());
        PushLog.info("[Slim]: bind id=" + packet.getPacketId());

        // These pairs exist only to build the hash input; the map itself is never sent.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("challenge", challenge);
        hashMap.put("token", synchroClient.token);
        hashMap.put("chid", synchroClient.chid);
        hashMap.put("from", synchroClient.from);
        hashMap.put("id", packet.getPacketId());
        hashMap.put("to", "xiaomi.com");

        if (synchroClient.kick) {
            hashMap.put("kick", "1");
        } else {
            hashMap.put("kick", "0");
        }

        if (!TextUtils.isEmpty(synchroClient.clientAttrs)) {
            hashMap.put("client_attrs", synchroClient.clientAttrs);
        } else {
            hashMap.put("client_attrs", "");
        }

        if (!TextUtils.isEmpty(synchroClient.cloudAttrs)) {
            hashMap.put("cloud_attrs", synchroClient.cloudAttrs);
        } else {
            hashMap.put("cloud_attrs", "");
        }

        // Only for the two PASS methods: the hash input is the upper-cased method, then each map
        // pair as key=value in key order, then security, all joined with '&'. For example:
        // METHOD&challenge=c&chid=5&client_attrs=&cloud_attrs=&from=f&id=i&kick=0&to=t&token=k&security.
        // The SHA-1 of its UTF-8 bytes, as hex, becomes the event.
        if ("XIAOMI-PASS".equals(synchroClient.authMethod) || "XMPUSH-PASS".equals(synchroClient.authMethod)) {
            String authMethod = synchroClient.authMethod;
            String security = synchroClient.security;
            if (TextUtils.isEmpty(security)) {
                // A PASS method with an empty security value throws InvalidParameterException, and
                // nothing is sent.
                throw new InvalidParameterException("security is not nullable");
            } else {
                ArrayList<String> arrayList = new ArrayList<>();
                if (authMethod != null) {
                    arrayList.add(authMethod.toUpperCase());
                }
                if (!hashMap.isEmpty()) {
                    // The TreeMap sorts keys in String order (challenge, chid, client_attrs,
                    // cloud_attrs, from, id, kick, to, token), so the hash does not depend on
                    // HashMap iteration order.
                    for (Map.Entry<String, String> entry : new TreeMap<>(hashMap).entrySet()) {
                        arrayList.add(String.format("%s=%s", new Object[]{entry.getKey(), entry.getValue()}));
                    }
                }

                arrayList.add(security);
                StringBuilder sb = new StringBuilder();
                boolean first = true;
                for (String part : arrayList) {
                    if (!first) {
                        sb.append('&');
                    }
                    sb.append(part);
                    first = false;
                }

                try {
                    String hexString = String.valueOf(HexEncoder.encodeHex(MessageDigest.getInstance("SHA1").digest(sb.toString().getBytes("UTF-8"))));
                    clientInfoMessage.hasEvent = true;
                    clientInfoMessage.event = hexString;
                } catch (Exception e) {
                    PushLog.error("CloudCoder.hash4SHA1 ", e);
                    // A hashing failure is rethrown as IllegalStateException, so no packet is sent
                    // without its event.
                    throw new IllegalStateException("failed to SHA1");
                }

                packet.setPayload(clientInfoMessage.toByteArray(), null);
                abstractConnection.send(packet);
            }
        } else {
            clientInfoMessage.hasEvent = false;
            clientInfoMessage.event = null;
            packet.setPayload(clientInfoMessage.toByteArray(), null);
            abstractConnection.send(packet);
        }
    }

    /**
     * True only when the cached ROM state is 1.
     */
    public static boolean isMiuiRom() {
        return getMiuiState() == 1;
    }

    /**
     * Computed lazily: 1 when either version property is non-empty, 2 when both are empty or null.
     * On a Throwable the state stays 0, so the next call tries again.
     */
    public static int getMiuiState() {
        if (miuiState == 0) {
            try {
                miuiState = TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.code")) && TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"))
                        ? 2 : 1;
            } catch (Throwable e) {
                PushLog.error("get isMIUI failed", e);
                miuiState = 0;
            }
            PushLog.verbose("isMIUI's value is: " + miuiState);
        }
        return miuiState;
    }


    /**
     * True only when the context is non-null and its package name equals one fixed package name.
     */
    public static boolean isXmsfProcess(Context context) {
        return context != null && "com.xiaomi.xmsf".equals(context.getPackageName());
    }

    /**
     * Empty or unknown region values map to Global, so this returns true unless getRegion yields a
     * code that maps to China, such as "CN" or "cn".
     */
    public static boolean isNotInChina() {
        return !"China".equalsIgnoreCase(getRegionForCountry(getRegion()).name());
    }

    public static int getSystemUiPushVersion(Context context) {
        if (context != null) {
            PackageManager packageManager = context.getPackageManager();
            try {
                // Without GET_META_DATA metaData is null. Returns 0 when the package, meta-data or
                // key is missing.
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo("com.android.systemui", PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    Bundle bundle = applicationInfo.metaData;
                    if (bundle != null) {
                        return bundle.getInt("SupportForPushVersionCode");
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {

            }

        }
        return 0;
    }

    /**
     * Returns 2 when notifications are enabled for the package, 3 when they are disabled, and 1
     * when that can't be told (null info, a null service, a null result or any exception).
     */
    public static int getNotificationStatus(Context context, ApplicationInfo applicationInfo) {
        int i = Build.VERSION.SDK_INT;
        Object obj = null;
        if (applicationInfo != null) {
            try {
                if (applicationInfo.packageName.equals(context.getPackageName())) {
                    // For the app's own package, the public NotificationManager API answers
                    // directly.
                    obj = ((NotificationManager) context.getSystemService("notification")).areNotificationsEnabled() ? Boolean.valueOf(true) : Boolean.valueOf(false);
                } else {
                    // For other packages the check goes by reflection. On API 29 and above it uses
                    // the notification manager's getService(); below that it uses the "security"
                    // system service. It then calls areNotificationsEnabledForPackage(package,
                    // uid).
                    Object c = i >= 29 ? Reflection.callMethod(context.getSystemService("notification"), "getService") : context.getSystemService("security");
                    if (c != null) {
                        obj = (Boolean) Reflection.invokeMethod(c, "areNotificationsEnabledForPackage", applicationInfo.packageName, Integer.valueOf(applicationInfo.uid));
                    }
                }
                if (obj != null) {
                    return ((Boolean) obj).booleanValue() ? 2 : 3;
                }
            } catch (Exception e) {
                PushLog.info("are notifications enabled error " + e);
            }
        }
        return 1;
    }

    /**
     * Returns the package's int versionCode, or 0 when the package is missing or the lookup
     * throws.
     */
    public static int getPackageVersionCode(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
        }
        return packageInfo != null ? packageInfo.versionCode : 0;
    }


    /**
     * Returns the 1/2/3 code from getNotificationStatus when it is 2 or 3. Otherwise it falls back
     * to the OP_POST_NOTIFICATION app-op, checked by reflection. A null context, an empty or
     * unknown package, a missing constant or a null mode all give 1.
     */
    public static int getAppOpsMode(Context context, String packageName, boolean z) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return 1;
        }
        try {
            int i = 3;
            ApplicationInfo applicationInfo;
            if (packageName.equals(context.getPackageName())) {
                applicationInfo = context.getApplicationInfo();
            } else {
                applicationInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
            }
            int notificationStatus2 = getNotificationStatus(context, applicationInfo);
            if (notificationStatus2 != 1) {
                return notificationStatus2;
            }
            Integer num5 = (Integer) Reflection.getConstant("OP_POST_NOTIFICATION");
            if (num5 == null) {
                return 1;
            }
            Integer num6 = (Integer) Reflection.callMethod((AppOpsManager) context.getSystemService("appops"), "checkOpNoThrow", num5, Integer.valueOf(applicationInfo.uid), packageName);
            Integer num7 = (Integer) Reflection.getConstant("MODE_ALLOWED");
            Integer num8 = (Integer) Reflection.getConstant("MODE_IGNORED");
            PushLog.verbose("get app mode " + num6 + "|" + num7 + "|" + num8);
            // These fallbacks match the platform values AppOpsManager.MODE_ALLOWED = 0 and
            // MODE_IGNORED = 1.
            if (num7 == null) {
                num7 = Integer.valueOf(0);
            }
            if (num8 == null) {
                num8 = Integer.valueOf(1);
            }
            if (num6 == null) {
                return 1;
            }
            // With z false, only MODE_ALLOWED counts as enabled (2). With z true, only
            // MODE_IGNORED counts as disabled (3). For example, MODE_DEFAULT (3) gives 3 when z is
            // false and 2 when z is true.
            if (!z) {
                i = num6.equals(num7) ? 2 : 3;
            } else if (num6.equals(num8)) {
                i = 3;
            } else {
                i = 2;
            }
            return i;

        } catch (Throwable e) {
            PushLog.info("get app op error " + e);
            return 1;
        }
    }

    /**
     * Returns the info for packageName, or null when it is not installed. The app's own package is
     * answered from the context without a PackageManager call. packageName must be non-null.
     */
    public static ApplicationInfo getApplicationInfoSafe(Context context, String packageName) {
        ApplicationInfo applicationInfo;
        if (packageName.equals(context.getPackageName())) {
            applicationInfo = context.getApplicationInfo();
        } else {
            try {
                applicationInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                PushLog.info("not found app info " + packageName);
                applicationInfo = null;
            }
        }
        return applicationInfo;
    }

    /**
     * Returns the stored report key, or creates and stores a new 20-character random alphanumeric
     * key when none is stored. The method is synchronized on the class, so within one process only
     * one caller can be creating a key at a time.
     */
    public static synchronized String getClientReportKey(Context context) {
        String key = "";
        ReportStatusStore store = ReportStatusStore.getInstance(context);
        synchronized (store) {
            try {
                // The key is shared across the app's processes.
                key = store.context.getSharedPreferences("sp_client_report_status", Context.MODE_MULTI_PROCESS).getString("sp_client_report_key", "");
            } catch (Throwable th) {
            }
        }
        // A read failure is swallowed and leaves key empty, so a fresh key is then generated and
        // overwrites the stored one.
        if (!TextUtils.isEmpty(key)) {
            return key;
        }
        String randomAlphanumeric = CommonUtils.randomAlphanumeric(20);
        ReportStatusStore reportStatusStore = ReportStatusStore.getInstance(context);
        synchronized (reportStatusStore) {
            SharedPreferences.Editor edit = reportStatusStore.context.getSharedPreferences("sp_client_report_status", Context.MODE_MULTI_PROCESS).edit();
            edit.putString("sp_client_report_key", randomAlphanumeric);
            // commit() writes synchronously, so the key is on disk before it is returned.
            edit.commit();
        }
        return randomAlphanumeric;
    }


    /**
     * Returns the package's versionName, or "1.0" when the package is missing or the lookup
     * throws.
     */
    public static String getPackageVersionName(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
        }
        return packageInfo != null ? packageInfo.versionName : "1.0";
    }

    /**
     * Returns the intent's own toString followed by its extras rendered by bundleToString, or null
     * for a null intent.
     */
    public static String intentToString(Intent intent) {
        if (intent == null) {
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(intent.toString());
        stringBuilder.append(" ");
        stringBuilder.append(bundleToString(intent.getExtras()));
        return stringBuilder.toString();
    }


    /**
     * Renders every key=value pair, with arrays shown element by element and nested Bundles
     * rendered recursively. For example, keys a=1 and b=int[]{1,2} give "Bundle[a=1, b=[1, 2]]",
     * in keySet order, and a null bundle gives "Bundle[null]".
     */
    public static String bundleToString(Bundle bundle) {
        StringBuilder stringBuilder = new StringBuilder("Bundle[");
        if (bundle == null) {
            stringBuilder.append("null");
        } else {
            boolean z = true;
            for (String str : bundle.keySet()) {
                if (!z) {
                    stringBuilder.append(", ");
                }
                stringBuilder.append(str).append('=');
                Object obj = bundle.get(str);
                // Without these branches, arrays would print as type@hash, because arrays do not
                // override toString.
                if (obj instanceof int[]) {
                    stringBuilder.append(Arrays.toString((int[]) obj));
                } else if (obj instanceof byte[]) {
                    stringBuilder.append(Arrays.toString((byte[]) obj));
                } else if (obj instanceof boolean[]) {
                    stringBuilder.append(Arrays.toString((boolean[]) obj));
                } else if (obj instanceof short[]) {
                    stringBuilder.append(Arrays.toString((short[]) obj));
                } else if (obj instanceof long[]) {
                    stringBuilder.append(Arrays.toString((long[]) obj));
                } else if (obj instanceof float[]) {
                    stringBuilder.append(Arrays.toString((float[]) obj));
                } else if (obj instanceof double[]) {
                    stringBuilder.append(Arrays.toString((double[]) obj));
                } else if (obj instanceof String[]) {
                    stringBuilder.append(Arrays.toString((String[]) obj));
                } else if (obj instanceof CharSequence[]) {
                    stringBuilder.append(Arrays.toString((CharSequence[]) obj));
                } else if (obj instanceof Parcelable[]) {
                    stringBuilder.append(Arrays.toString((Parcelable[]) obj));
                } else if (obj instanceof Bundle) {
                    stringBuilder.append(bundleToString((Bundle) obj));
                } else {
                    stringBuilder.append(obj);
                }
                z = false;
            }
        }
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Reads the whole file in 2048-char chunks using the platform default charset. A missing file
     * or any IOException gives null rather than a partial string.
     */
    public static String readFileToString(File file) {
        StringWriter stringWriter = new StringWriter();
        Reader reader = null;
        try {
            reader = new InputStreamReader(new BufferedInputStream(new FileInputStream(file)));
            char[] cArr = new char[2048];
            while (true) {
                int read = reader.read(cArr);
                if (read != -1) {
                    stringWriter.write(cArr, 0, read);
                } else {
                    return stringWriter.toString();
                }
            }
        } catch (IOException e) {
            PushLog.warn("read file :" + file.getAbsolutePath() + " failure :" + e.getMessage());
            return null;
        } finally {
            closeQuietly(reader);
            closeQuietly(stringWriter);
        }
    }

    /**
     * With an existing file, returns true only when its length is at most the configured
     * fileSizeLimit; for example, with a limit of 1024, 1024 bytes gives true and 1025 gives
     * false. A missing file is created empty and gives true.
     */
    public static boolean isFileWithinLimit(Context context, String path) {
        File file = new File(path);
        long j = ConfigCenter.getInstance(context).getConfig().fileSizeLimit;
        boolean exists = file.exists();
        boolean z = true;
        if (exists) {
            try {
                if (file.length() <= j) {
                    return z;
                }
            } catch (Exception e) {
                // An exception while reading the length falls through to false.
                PushLog.error(e);
            }
            z = false;
        } else {
            ensureFileExists(file);
        }
        return z;
    }


    /**
     * Returns true when the file already exists or was just created, and false for a directory or
     * on any failure. A path with no parent throws NullPointerException inside the try, and that
     * is caught, so it also gives false.
     */
    public static boolean ensureFileExists(File file) {
        try {
            if (file.isDirectory()) {
                return false;
            }
            if (file.exists()) {
                return true;
            }
            File parentFile = file.getParentFile();
            // Missing parent directories are created first, because createNewFile fails when the
            // parent does not exist.
            if (!parentFile.exists() && !parentFile.mkdirs()) {
                return false;
            }
            return file.createNewFile();
        } catch (Throwable th) {
            th.printStackTrace();
            return false;
        }
    }
   /**
    * A null list counts as empty, the same as a list with no elements.
    */
   public static boolean isListEmpty(List list) {
        return list == null || list.isEmpty();
    }
 }
