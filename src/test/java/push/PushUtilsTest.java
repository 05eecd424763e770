/*
 * Robolectric tests that give the static helpers of PushUtils fixed inputs and check exact
 * outputs, exception messages or effects on Android objects. Shared state is read back from
 * singletons. The passcode check takes the newest frame that CommandSender.instance collected, and
 * the wake-up test looks up WakeUpHelper and ChannelContext through getInstance. The image tests
 * build parsers that fail unless they see the first byte, so they show that PushUtils rewinds the
 * input between parsers.
 */
package push;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;

import com.bumptech.glide.load.ImageHeaderParser.ImageType;
import com.ttlock.bl.sdk.api.Command;
import com.ttlock.bl.sdk.api.CommandSender;

import java.io.*;
import java.lang.reflect.Member;
import java.lang.reflect.Type;
import java.nio.ByteBuffer;
import java.util.*;

import kotlin.reflect.jvm.internal.calls.Caller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.push.job.ChannelContext;
import app.push3.PushAppTest;
import app.push4.WakeUpHelper;
import image.HeaderParser;
import model.ClassDescriptor;
import pool.ArrayPool;
import refs.FieldRef;
import refs.MethodRef;
import signature.MemberSignature;
import sync.PushCallback;
import wakeup.ExtraNotification;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PushUtilsTest {
    private final Application ctx = RuntimeEnvironment.getApplication();

    @Test
    public void formatTemplateFillsAndAppendsSurplus() {
        Object[] args = {1, null, "x"};
        // The two %s slots take 1 and null, which prints as "null". The third argument has no
        // slot, so it is appended as " [x]".
        assertEquals("a 1 b null [x]", PushUtils.formatTemplate("a %s b %s", args));
    }

    @Test
    public void intHelpers() {
        List<Integer> view = PushUtils.asList(4, 5, 6);
        assertArrayEquals(new int[]{4, 5, 6}, PushUtils.toIntArray(view));
        // 3000000000 is above Integer.MAX_VALUE (2147483647), so the result is capped rather than
        // wrapped to a negative int.
        assertEquals(Integer.MAX_VALUE, PushUtils.toIntSaturated(3000000000L));
        // Most significant byte first: 0x12 << 24 | 0x34 << 16 | 0x56 << 8 | 0x78.
        assertEquals(0x12345678, PushUtils.readIntBigEndian(new byte[]{0x12, 0x34, 0x56, 0x78}));
        // Searching 0 to 4 covers the whole array, and the first match of 3, at index 2, wins over
        // the duplicate.
        assertEquals(2, PushUtils.indexOfInt(new int[]{1, 2, 3, 3}, 3, 0, 4));
        // Both expectations fit stepping from the first value toward the second. 1, 4, 7 stops
        // before passing 9, and 10, 7, 4 stops before passing 2.
        assertEquals(7, PushUtils.clampToStep(1, 9, 3));
        assertEquals(4, PushUtils.clampToStep(10, 2, -3));
        try {
            // 2147483648 is Integer.MAX_VALUE + 1, so the checked conversion throws instead of
            // capping.
            PushUtils.toIntChecked(2147483648L);
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("Out of range: 2147483648", e.getMessage());
        }
    }

    @Test
    public void reflectionHelpers() {
        // A field signature joins the name and type descriptor directly, while a method signature
        // puts "#" between them.
        assertEquals(new MemberSignature("countI"), PushUtils.toSignature(new FieldRef("count", "I")));
        assertEquals(new MemberSignature("run#()V"), PushUtils.toSignature(new MethodRef("run", "()V")));
        assertTrue(PushUtils.isAllowedClass(new ClassDescriptor("kotlin.Pair", true)));
        assertFalse(PushUtils.isAllowedClass(new ClassDescriptor("kotlin.Pair", false)));
        assertTrue(PushUtils.isBodyNull(() -> null));
        EnumSet<Thread.State> set = EnumSet.of(Thread.State.NEW, Thread.State.BLOCKED);
        // With the last flag true, one constant is expected (NEW). With it false, a set is
        // expected: here the input set without NEW, the fourth argument.
        assertSame(Thread.State.NEW, PushUtils.pickEnum(set, Thread.State.NEW, Thread.State.BLOCKED, null, true));
        assertEquals(Collections.singleton(Thread.State.BLOCKED), PushUtils.pickEnum(set, null, null, Thread.State.NEW, false));
        try {
            // The Caller reports one int parameter but gets an empty array, so the count check
            // throws with both numbers in its message.
            PushUtils.checkArgumentCount(new Caller<Member>() {
                @Override
                public Member getMember() {
                    return null;
                }

                @Override
                public Type getReturnType() {
                    return void.class;
                }

                @Override
                public List<Type> getParameterTypes() {
                    return Arrays.<Type>asList(int.class);
                }

                @Override
                public Object call(Object[] args) {
                    return null;
                }

                @Override
                public boolean isBoundInstanceCallWithValueClasses() {
                    return false;
                }
            }, new Object[0]);
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("Callable expects 1 arguments, but 0 were provided.", e.getMessage());
        }
    }

    @Test
    public void lockCommandPayloads() {
        Command command = new Command((byte) 3, 5);
        PushUtils.setNumericData(command, "42", 70000);
        // The slice from index 4 skips 7F 5A, the lock type and the command. It leaves length 13,
        // then "42" as digit values 4, 2 behind eight zeros, then 70000 as the big-endian bytes 01
        // 11 70 (65536 + 4464).
        assertArrayEquals(new byte[]{13, 0, 0, 0, 0, 0, 0, 0, 0, 4, 2, 1, 0x11, 0x70},
                Arrays.copyOfRange(command.buildCommand(), 4, 18));
        PushUtils.sendPasscode(5, 0x1234, "123456789012345678901234567890");
        byte[] sent = CommandSender.instance.sent.get(CommandSender.instance.sent.size() - 1);
        // Byte 3 is the command (73), and data starts at byte 5. The 30 digits fill bytes 5 to 34
        // as digit values, starting with 1, and 0x1234 follows with its high byte 0x12 at byte 35.
        assertEquals(73, sent[3]);
        assertEquals(1, sent[5]);
        assertEquals(0x12, sent[35]);
    }

    @Test
    public void permissionAndAppOpCheck() {
        int uid = Process.myUid();
        String pkg = ctx.getPackageName();
        String camera = "android.permission.CAMERA";
        // The results -1, 0 and -2 equal PermissionChecker's PERMISSION_DENIED, PERMISSION_GRANTED
        // and PERMISSION_DENIED_APP_OP: not granted, granted, then granted with the camera app op
        // ignored.
        assertEquals(-1, PushUtils.checkOpPermission(ctx, camera, Process.myPid(), uid, pkg));
        shadowOf(ctx).grantPermissions(camera);
        assertEquals(0, PushUtils.checkOpPermission(ctx, camera, Process.myPid(), uid, pkg));
        shadowOf(ctx.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_CAMERA, uid, pkg, AppOpsManager.MODE_IGNORED);
        assertEquals(-2, PushUtils.checkOpPermission(ctx, camera, Process.myPid(), uid, pkg));
    }

    @Test
    public void imageHeaderSniffing() throws IOException {
        HeaderParser none = parser(-1, ImageType.UNKNOWN);
        ArrayList<HeaderParser> parsers = new ArrayList<>(Arrays.asList(none, parser(6, ImageType.JPEG)));
        // This stream cannot reset itself, yet each parser asserts its first read is 1, so
        // getOrientation must rewind it some other way before asking the second parser.
        InputStream unmarkable = new FilterInputStream(new ByteArrayInputStream(new byte[]{1, 2, 3})) {
            @Override
            public boolean markSupported() {
                return false;
            }
        };
        // The first parser answers -1, so the second is asked and its 6 is returned.
        assertEquals(6, PushUtils.getOrientation(parsers, unmarkable, null));
        assertEquals(ImageType.JPEG, PushUtils.getImageType(parsers, new ByteArrayInputStream(new byte[]{1}), null));
        // Each parser expects buffer.get() to give 1, so the position must be restored between
        // parsers.
        assertEquals(ImageType.JPEG, PushUtils.getImageTypeFromBuffer(parsers, ByteBuffer.wrap(new byte[]{1})));
        assertEquals(-1, PushUtils.getOrientation(new ArrayList<>(Collections.singletonList(none)), new ByteArrayInputStream(new byte[]{1}), null));
    }

    /** Each parser consumes input and must see it from the start. */
    private static HeaderParser parser(int orientation, ImageType type) {
        return new HeaderParser() {
            @Override
            public int getOrientation(InputStream in, ArrayPool pool) throws IOException {
                assertEquals(1, in.read());
                return orientation;
            }

            @Override
            public ImageType getType(InputStream in) throws IOException {
                assertEquals(1, in.read());
                return type;
            }

            @Override
            public ImageType getTypeFromBuffer(ByteBuffer buffer) {
                assertEquals(1, buffer.get());
                return type;
            }
        };
    }

    @Test
    public void replaceSpanDoesNotStack() {
        SpannableStringBuilder text = new SpannableStringBuilder("hello");
        PushUtils.replaceSpan(text, new StyleSpan(1), 0, 3);
        // Style 1 is Typeface.BOLD and 2 is ITALIC. Only the italic span remains on 0..3, so the
        // earlier span was replaced, not stacked.
        PushUtils.replaceSpan(text, new StyleSpan(2), 0, 3);
        StyleSpan[] spans = text.getSpans(0, 5, StyleSpan.class);
        assertEquals(1, spans.length);
        assertEquals(2, spans[0].getStyle());
    }

    @Test
    public void awAppMessageGoesToThePushService() throws Exception {
        List<Message> received = PushAppTest.bindPushService(ctx);
        PushUtils.sendAwAppMessage(ctx, 3, "com.other", "info");
        // Runs what is pending on the main looper, and the service's message is only checked after
        // that.
        shadowOf(Looper.getMainLooper()).idle();
        Intent sent = (Intent) received.get(0).obj;
        assertEquals("action_aw_app_logic", sent.getAction());
        ExtraNotification n = new ExtraNotification();
        app.push4.PushUtils.bytesToThrift(n, sent.getByteArrayExtra("mipush_payload"));
        assertEquals("com.other", n.target);
        // The int command 3 arrives as the string "3".
        assertEquals("3", n.extras.get("extra_aw_app_online_cmd"));
        assertEquals("info", n.extras.get("extra_help_aw_info"));
    }

    @Test
    public void handleIntentSetsUpWakeUpOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        PushUtils.handleIntent(activity, new Intent());
        WakeUpHelper helper = WakeUpHelper.getInstance(ctx);
        assertEquals(ctx.getPackageName(), helper.packageName);
        assertEquals(9, helper.wakeUpConfig.version);
        assertTrue(ChannelContext.getInstance(ctx).listeners.contains(new PushCallback(ctx, 1)));
        // After a manual change, a second call with a null intent leaves packageName alone, so the
        // first call's setup is not redone.
        helper.packageName = "changed";
        PushUtils.handleIntent(activity, null);
        assertEquals("changed", helper.packageName);
    }
}
