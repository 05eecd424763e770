/*
 * Exercises the static helpers of CommonUtils under Robolectric. It covers byte and string
 * conversion, hashing and masking, list and map ordering, and mapping exceptions to ErrorResult
 * codes. It also covers stat timing through the shared StatsHolder, reading the advertising id
 * over a bound Play Services binder, user sampling and building a binding ServiceAction. Tests
 * that depend on process-wide state (StatsHolder.manager, RandomHolder.random, shared preferences)
 * set or clear that state before asserting.
 */
package app.push4;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.*;
import android.content.pm.PackageInfo;
import android.os.*;

import org.robolectric.*;

import com.xiaomi.push.service.XMPushService;

import java.io.*;
import java.net.*;
import java.nio.ByteBuffer;
import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import results.AdIdResult;
import service.ServiceActionType;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void bytesAndStrings() {
        assertEquals(511, CommonUtils.bytesToInt(CommonUtils.intToBytes(511)));
        // 511 is 0x000001FF written big-endian, and its low byte 0xFF shows up as -1 because Java
        // bytes are signed.
        assertArrayEquals(new byte[]{0, 0, 1, -1}, CommonUtils.intToBytes(511));
        assertEquals("héllo", CommonUtils.bytesToString(CommonUtils.getUTF8Bytes("héllo")));
        // Wrapping with offset 1 and length 2 leaves position 1 and limit 3 over a four-byte
        // array. The expected {2, 3} shows the helper yields only the remaining bytes, not the
        // whole backing array.
        ByteBuffer slice = ByteBuffer.wrap(new byte[]{1, 2, 3, 4}, 1, 2);
        assertArrayEquals(new byte[]{2, 3}, CommonUtils.ensureArrayBuffer(slice).array());
    }

    @Test
    public void stringUtilities() {
        assertEquals("5D41402ABC4B2A76B9719D911017C592", CommonUtils.md5Hex("hello"));
        assertEquals("0B6B9DFC14E362FC9F46036C0F2229D89979A68C", CommonUtils.sha1Hex("k15"));
        // A null element becomes an empty slot, so two commas sit between a and b.
        assertEquals("a,,b", CommonUtils.joinWithComma(Arrays.asList("a", null, "b")));
        // The expected value has the third and sixth characters replaced by '*', while a
        // two-character input comes back fully masked.
        assertEquals("ab*de*", CommonUtils.maskString("abcdef"));
        assertEquals("**", CommonUtils.maskString("ab"));
        // A single entry keeps the expected JSON independent of HashMap iteration order.
        HashMap<String, Object> map = new HashMap<>();
        map.put("k", 1);
        assertEquals("{\"k\":1}", CommonUtils.mapToJsonString(map));
    }

    @Test
    public void comparisons() {
        // [9] ranks below [1, 2] even though 9 > 1, so size decides first. Equal-length lists then
        // compare element by element, as [1, 3] > [1, 2] shows.
        assertEquals(-1, CommonUtils.compareLists(Arrays.asList(9), Arrays.asList(1, 2)));
        assertEquals(1, CommonUtils.compareLists(Arrays.asList(1, 3), Arrays.asList(1, 2)));
        Map<String, Integer> a = new HashMap<>(), b = new HashMap<>();
        a.put("x", 1);
        b.put("x", 2);
        assertEquals(-1, CommonUtils.compareMaps(a, b));
    }

    @Test
    public void exceptionsMapToErrorResults() {
        // The timeout is wrapped in NestedException, so the mapping has to look at the cause to
        // reach code 38.
        NestedException timeout = new NestedException(new SocketTimeoutException("t"));
        assertEquals(38, CommonUtils.errorFromConnectionException(timeout).code);
        ErrorResult reset = CommonUtils.errorFromServiceException(new SocketException("Connection reset by peer"));
        assertEquals(51, reset.code);
        ErrorResult other = CommonUtils.errorFromException(new IllegalStateException("boom"));
        assertEquals(31, other.code);
        // detail joins the exception's simple class name and its message with a colon.
        assertEquals("IllegalStateException:boom", other.detail);
        // A NestedException with no cause and the message "stream closed" maps to 44.
        ErrorResult stream = CommonUtils.errorFromConnectionException(new NestedException("stream closed"));
        assertEquals(44, stream.code);
        assertEquals(20, CommonUtils.errorFromIoException(new IOException("disk")).code);
    }

    @Test
    public void statsAreRecorded() throws Exception {
        // StatsHolder.manager is static and shared across tests, so its records are cleared to
        // make index 0 this test's entry.
        StatsHolder.manager.records.clear();
        CommonUtils.markStatStart(42);
        // Sleeping 5 ms makes the elapsed value recorded by markStatEnd at least 5.
        Thread.sleep(5);
        CommonUtils.markStatEnd(42, 1, "extra");
        StatRecord record = StatsHolder.manager.records.get(0);
        assertEquals(42, record.type);
        assertTrue(record.value >= 5);
        assertEquals("extra", record.extra);
        // recordStat stores the value it is given, 120, rather than timing anything.
        CommonUtils.recordStat(7, "d", 120, 0);
        assertEquals(120, StatsHolder.manager.records.get(1).value);
        // The start mark for 42 was used up by the first markStatEnd, so a second end without a
        // new start adds no record and the count stays at 2.
        CommonUtils.markStatEnd(42, 1, "again");
        assertEquals(2, StatsHolder.manager.records.size());
    }

    @Test
    public void advertisingIdIsReadFromPlayServices() throws Exception {
        // The lookup runs with a package named com.android.vending installed in the shadow package
        // manager.
        PackageInfo vending = new PackageInfo();
        vending.packageName = "com.android.vending";
        shadowOf(context.getPackageManager()).installPackage(vending);
        // The fake service checks the advertising-id interface token and replies "ad-" plus the
        // transaction code, so the expected "ad-1" pins the call to transaction 1.
        Binder service = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                data.enforceInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                reply.writeNoException();
                reply.writeString("ad-" + code);
                return true;
            }
        };
        shadowOf((Application) context).setComponentNameAndServiceForBindService(
                new ComponentName("com.google.android.gms", "AdIdService"), service);
        AdIdResult[] result = new AdIdResult[1];
        // getAdvertisingId runs on a worker thread while the loop keeps idling the main looper,
        // where Robolectric delivers the service connection. join(10) lets the loop re-check every
        // 10 ms until the worker finishes.
        Thread worker = new Thread(() -> result[0] = CommonUtils.getAdvertisingId(context));
        worker.start();
        while (worker.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            worker.join(10);
        }
        assertEquals("ad-1", result[0].id);
        try {
            // Called again from the test thread, which is Robolectric's main thread, the helper
            // must throw IllegalStateException.
            CommonUtils.getAdvertisingId(context);
            fail();
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void samplingComparesUserIdDigit() {
        context.getSharedPreferences("push_account", 0).edit().putString("uuid", "12345@xiaomi").commit();
        // Seeding the shared RandomHolder.random with 99 and drawing from a fresh Random(99) give
        // the same first digit. Sampling is therefore expected exactly when that digit equals 5,
        // the digit just before '@' in the stored uuid.
        RandomHolder.random.setSeed(99);
        int digit = new Random(99).nextInt(10);
        assertEquals(digit == 5, CommonUtils.shouldSample(context));
        // With a uuid whose part before '@' holds no digit, sampling is expected to be off.
        context.getSharedPreferences("push_account", 0).edit().putString("uuid", "abc@x").commit();
        assertFalse(CommonUtils.shouldSample(context));
    }

    /**
     * Creates and attaches an XMPushService through Robolectric so it has a working context.
     */
    private XMPushService serviceWithContext() {
        return org.robolectric.Robolectric.setupService(XMPushService.class);
    }

    @Test
    public void bindingActionIsRegistered() {
        XMPushService service = serviceWithContext();
        // A connection is set first because the binding action must carry it as its attachment.
        service.connection = new Connection(new ByteArrayOutputStream(), "c");
        List<ServiceAction> registered = new ArrayList<>();
        // notifyServiceBinding hands the ServiceAction it builds to the given consumer, and
        // registered::add captures it for the checks below.
        CommonUtils.notifyServiceBinding(service, registered::add);
        ServiceAction action = registered.get(0);
        assertSame(service, action.service);
        assertEquals(ServiceActionType.binding, action.actionType);
        assertSame(service.connection, action.attachment);
    }
}
