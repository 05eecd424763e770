/*
 * Exercises the static helpers in PushUtils one group per test: struct serialization and gzip, ROM
 * and region detection, package and notification queries, send flags, report submission, file
 * copying and zipping, debug strings and signed bind requests. Some helpers keep state in static
 * fields. The ROM check's miuiState is set back to 0 before each check, and
 * PushReportUtils.pushClient is set and cleared around report tests. Queued reports come back as
 * service starts, so the shared nextReport helper polls for the next one and decodes its payload
 * into a TinyDataItem for the test to inspect.
 */
package app.push4;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.app.job.*;
import android.content.*;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import java.io.*;
import java.security.MessageDigest;
import java.util.*;
import java.util.zip.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

import app.push.job.ChannelClient;
import com.xiaomi.push.service.PushServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void structRoundTrip() throws Exception {
        TinyDataItem item = PushReportUtils.buildReportItem(context, "ev");
        item.extra = new HashMap<>();
        item.extra.put("k", "v");
        TinyDataItem copy = new TinyDataItem();
        // A round trip through thriftToBytes and bytesToThrift must give an equal item, extra map
        // included. A null item serializes to null, but null bytes make bytesToThrift throw
        // ThriftException.
        PushUtils.bytesToThrift(copy, PushUtils.thriftToBytes(item));
        assertEquals(item, copy);
        assertNull(PushUtils.thriftToBytes(null));
        try {
            PushUtils.bytesToThrift(copy, null);
            fail();
        } catch (ThriftException expected) {
        }
    }

    @Test
    public void gzip() throws Exception {
        byte[] zipped = PushUtils.gzipBytes("aaaaaaaaaaaaaaaaaaaa".getBytes());
        byte[] out = new byte[64];
        // The compressed bytes must be readable by the standard GZIPInputStream. The 64-byte
        // buffer is larger than the 20 input bytes.
        int n = new GZIPInputStream(new ByteArrayInputStream(zipped)).read(out);
        assertEquals("aaaaaaaaaaaaaaaaaaaa", new String(out, 0, n));
    }

    @Test
    public void romDetection() {
        // miuiState is set back to 0 before each check so that the ROM check reflects the property
        // value in place at that moment.
        PushUtils.miuiState = 0;
        assertFalse(PushUtils.isMiuiRom());
        // A version code property of "13" makes the ROM check true, and getMiuiVersionCode then
        // returns 13 as an int.
        ShadowSystemProperties.override("ro.miui.ui.version.code", "13");
        PushUtils.miuiState = 0;
        assertTrue(PushUtils.isMiuiRom());
        assertEquals(13, PushUtils.getMiuiVersionCode());
    }

    @Test
    public void regionFromPropertiesThenLocale() {
        // The country code "de" maps to Region.Europe.
        assertEquals(Region.Europe, PushUtils.getRegionForCountry("de"));
        // With the region property set to "CN-x", getRegion returns "CN", and isNotInChina returns
        // false.
        ShadowSystemProperties.override("ro.product.country.region", "CN-x");
        assertEquals("CN", PushUtils.getRegion());
        assertFalse(PushUtils.isNotInChina());
    }

    @Test
    public void packageQueries() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.other";
        info.versionName = "2.1";
        shadowOf(context.getPackageManager()).installPackage(info);
        // An installed package reports its versionName. An unknown package gives "1.0" rather than
        // null or an exception.
        assertEquals("2.1", PushUtils.getPackageVersionName(context, "com.other"));
        assertEquals("1.0", PushUtils.getPackageVersionName(context, "com.missing"));
        // The ROM property is set before the running-package checks, so they run with that ROM
        // state in place.
        ShadowSystemProperties.override("ro.miui.ui.version.code", "13");
        PushUtils.miuiState = 0;
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.pkgList = new String[]{"com.other"};
        // Exactly one running process is installed, and its pkgList holds only "com.other"; a
        // package missing from every list counts as not running.
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        assertTrue(PushUtils.isPackageRunning(context, "com.other"));
        assertFalse(PushUtils.isPackageRunning(context, "com.missing"));
    }

    @Test
    public void notificationStatus() {
        // The app's own package with the flag false gives mode 2. With notifications disabled in
        // the shadow manager, the status becomes 3.
        assertEquals(2, PushUtils.getAppOpsMode(context, context.getPackageName(), false));
        shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        assertEquals(3, PushUtils.getNotificationStatus(context, context.getApplicationInfo()));
    }

    @Test
    public void sendFlags() {
        MessageWrapper message = new MessageWrapper();
        message.packageName = context.getPackageName();
        // A message for the app's own package gives the base value 1 with nothing else set up.
        assertEquals(1, PushUtils.getSendFlags(context, message));
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("status", 2));
        shadowOf((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        scheduler.schedule(new JobInfo.Builder(1, new ComponentName(context, "Job")).setMinimumLatency(1000).build());
        // A charging status of 2 in the sticky battery intent, restricted input mode and one
        // pending job together raise the flags to 29 (1 + 4 + 8 + 16). This test does not split
        // out which condition sets which bit.
        assertEquals(1 + 4 + 8 + 16, PushUtils.getSendFlags(context, message));
    }

    @Test
    public void reportTaskIsQueued() throws Exception {
        PushReportUtils.pushClient = new client.PushClient();
        // Code 1007 must end up in the report's eventName as the JSON pair "code":1007.
        PushUtils.submitTask(context, 1007, "activity", "ok");
        assertTrue(nextReport(context).eventName.contains("\"code\":1007"));
        PushReportUtils.pushClient = null;
    }

    /** The tiny-data item of the next service start (the push client's report). */
    static TinyDataItem nextReport(Context context) throws Exception {
        // Polls up to 300 times with a 10 ms sleep, about 3 seconds in total. If no service start
        // shows up, started stays null and the next read fails the test with an exception.
        Intent started = null;
        for (int i = 0; i < 300 && started == null; i++) {
            Thread.sleep(10);
            started = shadowOf((Application) context).getNextStartedService();
        }
        TinyDataItem item = new TinyDataItem();
        // The report's serialized struct travels in the "mipush_payload" byte-array extra.
        PushUtils.bytesToThrift(item, started.getByteArrayExtra("mipush_payload"));
        return item;
    }

    @Test
    public void clientReportKeyIsKept() {
        // The key is 20 characters long, and a second call returns the same value, so it is stored
        // rather than made anew each time.
        String key = PushUtils.getClientReportKey(context);
        assertEquals(20, key.length());
        assertEquals(key, PushUtils.getClientReportKey(context));
    }

    @Test
    public void fileHelpers() throws Exception {
        File dir = context.getFilesDir();
        File a = new File(dir, "logs/sub/a.txt");
        // The file's parent folders "logs/sub" do not exist yet. The later read and zip listing
        // show that writing created them.
        PushUtils.writeStringToFile(a, "data");
        File b = new File(dir, "b.txt");
        PushUtils.copyFile(a, b);
        assertEquals("data", PushUtils.readFileToString(b));
        assertTrue(PushUtils.isFileWithinLimit(context, b.getPath()));
        // An existing directory gives false.
        assertFalse(PushUtils.ensureFileExists(dir));
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(zipped)) {
            // Entries come parent first, and each folder's name ends with "/": "logs/", then
            // "logs/sub/", then the file.
            PushUtils.zipFile(zip, new File(dir, "logs"), "logs");
        }
        ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zipped.toByteArray()));
        List<String> names = new ArrayList<>();
        for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
            names.add(e.getName());
        }
        assertEquals(Arrays.asList("logs/", "logs/sub/", "logs/sub/a.txt"), names);
        File from = context.getExternalFilesDir("from");
        PushUtils.copyFile(b, new File(from, "log.txt"));
        // The move empties the source folder. The moved file's name only has to start with
        // "log.txt", so a suffix may be added.
        PushUtils.moveExternalFiles(context, "from", "to");
        assertEquals(0, from.listFiles().length);
        File[] moved = context.getExternalFilesDir("to").listFiles();
        assertEquals(1, moved.length);
        assertTrue(moved[0].getName().startsWith("log.txt"));
        assertEquals("data", PushUtils.readFileToString(moved[0]));
    }

    @Test
    public void debugStrings() {
        Bundle bundle = new Bundle();
        bundle.putIntArray("a", new int[]{1, 2});
        // Int arrays print by their contents. intentToString ends with a space followed by the
        // same bundle text.
        assertEquals("Bundle[a=[1, 2]]", PushUtils.bundleToString(bundle));
        assertTrue(PushUtils.intentToString(new Intent("x").putExtras(bundle)).endsWith(" Bundle[a=[1, 2]]"));
    }

    @Test
    public void bindRequestIsSignedAndSent() throws Exception {
        ChannelClient client = new ChannelClient();
        client.token = "t";
        client.chid = "5";
        client.from = "f";
        client.authMethod = "XIAOMI-PASS";
        client.security = "s";
        client.packageName = "pkg";
        PushServer server = new PushServer();
        // Expects the bind request to be signed with the uppercase hex SHA-1 of a string built
        // from the auth method, then key=value pairs in alphabetical key order joined by "&", then
        // the security value.
        PushUtils.sendBindRequest(client, "c", server.connect("c"));
        ClientInfoMessage info = server.bindings.get(5);
        // The id in the signed string is the packet id of the first packet the server received.
        String signed = "XIAOMI-PASS&challenge=c&chid=5&client_attrs=&cloud_attrs=&from=f&id=" + server.packets.get(0).packetId
                + "&kick=0&to=xiaomi.com&token=t&s";
        StringBuilder hex = new StringBuilder();
        for (byte x : MessageDigest.getInstance("SHA1").digest(signed.getBytes("UTF-8"))) {
            hex.append(String.format("%02X", x));
        }
        // The signature lands in the binding's event field and the token in its appId. The
        // bindings are looked up by chid.
        assertEquals(hex.toString(), info.event);
        assertEquals("t", info.appId);
        // Both an empty and a null auth method fall back to the "XIAOMI-SASL" value. With the
        // empty method, the binding also has no event.
        client.authMethod = "";
        client.chid = "6";
        PushUtils.sendBindRequest(client, "c", server.connect("c"));
        assertEquals("XIAOMI-SASL", server.bindings.get(6).sdkVersion);
        assertFalse(server.bindings.get(6).hasEvent);
        client.authMethod = null;
        client.chid = "7";
        PushUtils.sendBindRequest(client, "c", server.connect("c"));
        assertEquals("XIAOMI-SASL", server.bindings.get(7).sdkVersion);
    }
}
