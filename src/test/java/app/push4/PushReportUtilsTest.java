/*
 * Tests PushReportUtils in several areas: mapping enums to codes, classifying network exceptions,
 * calling an open-device-id binder, and hashing and system properties. It also covers building
 * StatsConfig from preferences, recording traffic events per channel in TinyDataManager, and
 * grouping tiny-data items by target package for upload over an XMPushService connection. The
 * remaining tests cover sending a report list to the push service as an intent, the shared
 * receiver handler, and ByteArrayInput.readFully. Static state such as TinyDataManager events,
 * StatsReporter.networkType and PushReportUtils.pushClient is set or cleared by the test that uses
 * it.
 */
package app.push4;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.*;
import android.os.*;

import com.xiaomi.push.service.PushServer;
import com.xiaomi.push.service.XMPushService;

import java.io.*;
import java.net.*;
import java.util.*;
import java.util.concurrent.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;

import app.push.job.TinyDataCacheEntry;
import stats.*;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushReportUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void enumsAndChannelsMapToCodes() {
        // One value from each enum type is pinned here.
        assertEquals(1002, PushReportUtils.enumToCode(ReportType.Block));
        assertEquals(2002, PushReportUtils.enumToCode(PushChannel.UploadTinyData));
        assertEquals(3002, PushReportUtils.enumToCode(CommandType.Unregister));
        assertEquals(PushChannel.UploadTinyData, PushReportUtils.parseChannel("UPLOAD_TINY_DATA"));
        // An unknown channel name falls back to Invalid instead of throwing.
        assertEquals(PushChannel.Invalid, PushReportUtils.parseChannel("nope"));
        assertEquals("E100002", PushReportUtils.errorCodeString(3000));
    }

    @Test
    public void networkErrorsAreClassified() {
        assertEquals(105, PushReportUtils.toErrorCode(new SocketTimeoutException()));
        assertEquals(110, PushReportUtils.toErrorCode(new SocketException("Broken pipe")));
        // The host failure is wrapped in NestedException, so the cause must be examined to reach
        // 107.
        assertEquals(107, PushReportUtils.toErrorCode(new NestedException(new UnknownHostException("h"))));
        // A NestedException with no cause maps to 399, while an unrelated RuntimeException maps to
        // 0.
        assertEquals(399, PushReportUtils.toErrorCode(new NestedException("closed")));
        assertEquals(0, PushReportUtils.toErrorCode(new RuntimeException()));
    }

    @Test
    public void openDeviceIdBinderIsAsked() throws Exception {
        int[] lastCode = new int[1];
        // The fake service checks the interface token and records the code. It answers code 1 with
        // a string and any other code with an int 0.
        Binder binder = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                data.enforceInterface("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
                lastCode[0] = code;
                reply.writeNoException();
                if (code == 1) {
                    reply.writeString("oaid-42");
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
        };
        // getOpenDeviceId uses transaction 1 and returns the string from the reply.
        assertEquals("oaid-42", PushReportUtils.getOpenDeviceId(binder));
        PushReportUtils.sendDeviceOpCommand(binder);
        // sendDeviceOpCommand uses transaction 2.
        assertEquals(2, lastCode[0]);
    }

    @Test
    public void md5AndSystemProperty() {
        // The hex comes back in lowercase, unlike the uppercase from CommonUtils.md5Hex.
        assertEquals("5d41402abc4b2a76b9719d911017c592", PushReportUtils.md5("hello"));
        // A non-ASCII input pins which character encoding is hashed.
        assertEquals("66ddcd97cfdeabb2f6fb8a999b4bc76f", PushReportUtils.md5("é"));
        // The SDK property reads as 35 in this run, and an unknown property returns the given
        // default.
        assertEquals("35", PushReportUtils.getSystemProperty("ro.build.version.sdk", "x"));
        assertEquals("dflt", PushReportUtils.getSystemProperty("no.such.prop", "dflt"));
    }

    @Test
    public void statsConfigComesFromSettings() {
        // Writes the keys "79" and "80", which buildStatsConfig reads as enabled and interval.
        context.getSharedPreferences("push_settings", 0).edit().putBoolean("79", true).putInt("80", 3600).commit();
        StatsConfig config = PushReportUtils.buildStatsConfig(context);
        assertTrue(config.enabled);
        assertEquals(3600, config.interval);
        // limit was not written, so it takes its default of 86400.
        assertEquals(86400, config.limit);
    }

    @Test
    public void trafficIsReportedPerChannel() {
        // TinyDataManager is a shared instance, so its events are cleared to make indexes start at
        // 0.
        TinyDataManager manager = TinyDataManager.getInstance(context);
        manager.events.clear();
        StatsReporter.networkType = 0;
        ExtraNotification notification = new ExtraNotification("1", false);
        notification.channel = "other";
        PushReportUtils.reportNotification("src", context, notification, ReportType.Notification, 1000);
        StatsEvent event = manager.events.get(0);
        assertEquals(2001, event.reportType);
        // The recorded size is the given 1000 scaled by 13/10, giving 1300.
        assertEquals(1300, event.size);
        notification.channel = "upload_tiny_data";
        // On the upload_tiny_data channel no event is recorded, which is why the next event lands
        // at index 1.
        PushReportUtils.reportNotification("src", context, notification, ReportType.Notification, 1000);
        MessageWrapper message = new MessageWrapper();
        message.reportType = ReportType.ClientOpen;
        message.packageName = "p";
        // Passing size 0 makes the size come from the message's serialized length, again scaled by
        // 13/10 with integer division.
        PushReportUtils.reportMessage("src", context, message, 0);
        assertEquals(2, manager.events.size());
        assertEquals(1007, manager.events.get(1).reportType);
        assertEquals(PushUtils.thriftToBytes(message).length * 13 / 10, manager.events.get(1).size);
    }

    @Test
    public void tinyDataIsGroupedAndUploaded() throws Exception {
        XMPushService service = Robolectric.setupService(XMPushService.class);
        PushServer server = new PushServer();
        // The fake server records each packet and each tiny-data item it receives.
        service.connection = server.connect("c");
        ArrayList<TinyDataItem> items = new ArrayList<>();
        // Two items target a.pkg and one targets b.pkg.
        for (String target : new String[]{"a.pkg", "b.pkg", "a.pkg"}) {
            TinyDataItem item = PushReportUtils.buildReportItem(context, "event-" + target);
            item.targetPackage = target;
            items.add(item);
        }
        PushReportUtils.uploadTinyDataItems(service, new TinyDataCacheEntry(service), items);
        CountDownLatch done = new CountDownLatch(1);
        // A marker job queued after the upload call; the server is checked once it has run.
        service.executeJob(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // Items are grouped by target package, so two packets carry all three items.
        assertEquals(2, server.packets.size());
        assertEquals(3, server.tinyData.size());
        for (Object item : server.tinyData) {
            // Each item must sit in the packet for its own package.
            Packet packet = server.packets.get(server.packets.get(0).packageName.equals(((TinyDataItem) item).targetPackage) ? 0 : 1);
            assertEquals(packet.packageName, ((TinyDataItem) item).targetPackage);
        }
    }

    @Test
    public void reportListGoesToPushService() throws Exception {
        // pushClient is static, so it is set here and cleared at the end of the test.
        PushReportUtils.pushClient = new client.PushClient();
        ArrayList<String> list = new ArrayList<>();
        list.add("hello");
        PushReportUtils.uploadTinyDataList(context, list);
        Intent intent = shadowOf((Application) context).getNextStartedService();
        TinyDataItem item = new TinyDataItem();
        // The started intent's mipush_payload extra holds the serialized TinyDataItem.
        PushUtils.bytesToThrift(item, intent.getByteArrayExtra("mipush_payload"));
        assertEquals("hello", item.eventName);
        assertEquals("category_client_report_data", item.category);
        PushReportUtils.pushClient = null;
    }

    @Test
    public void receiverHandlerIsShared() {
        Handler handler = PushReportUtils.getReceiverHandler();
        // The same handler comes back on each call, running on a thread named handle_receiver.
        assertSame(handler, PushReportUtils.getReceiverHandler());
        assertEquals("handle_receiver", handler.getLooper().getThread().getName());
    }

    @Test
    public void readFullyNeedsAllBytes() throws Exception {
        ByteArrayInput input = new ByteArrayInput();
        input.buffer = new byte[]{1, 2, 3};
        input.limit = 3;
        byte[] out = new byte[5];
        // Reading 2 of the 3 buffered bytes succeeds and returns 2.
        assertEquals(2, input.readFully(2, out));
        try {
            // Only 1 byte is left (3 − 2), so asking for 5 throws ReadException with both counts
            // in its message.
            input.readFully(5, out);
            fail();
        } catch (ReadException e) {
            assertEquals("Cannot read. Remote side has closed. Tried to read 5 bytes, but only got 1 bytes.", e.getMessage());
        }
    }
}
