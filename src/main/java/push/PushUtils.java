/*
 * Static helpers and a few abstract hooks sit in one class: lenient string formatting, int and
 * collection conversions, member-signature strings, byte packing for lock commands, sending a push
 * message and dispatching wake-ups, span replacement, a permission-plus-app-op check, and image
 * header probing. The static methods are independent of one another, except that readIntBigEndian
 * builds its error text through formatTemplate. The three image probes follow one pattern: they
 * rewind the input after every parser, so each parser in the list reads from the same starting
 * point and the first definite answer wins. Subclasses supply the key, the string encode and
 * decode pair, and the verbose and strict switches.
 */
package push;

import compat.AppOpsHelper;

import compat.AppOpsCompat;


import pool.ArrayPool;

import errors.InvalidDescriptorException;

import mapping.ClassIdMapper;

import host.ActivityWrapper;

import kotlin.jvm.internal.Intrinsics;

import checks.Preconditions;

import settings.PushConfig;

import kotlin.reflect.jvm.internal.calls.Caller;
import kotlin.reflect.jvm.internal.calls.CallerKt;

import app.push3.EmojiConfigResult;
import app.push3.NetworkConfig;
import sync.PushCallback;
import app.push3.PushSyncManager;

import wakeup.ExtraNotification;
import app.push4.WakeType;
import app.push4.WakeUpHelper;

import app.push.job.ChannelContext;
import app.push.job.EventUploadMarker;

import model.ClassDescriptor;
import model.OptionalValue;

import arrays.IntArrayView;

import classes.ClassTypes;

import kotlin.collections.CollectionsKt;

import descriptors.MemberRef;

import image.HeaderParser;

import logging.PushLog;

import names.ClassId;

import refs.FieldRef;
import refs.MethodRef;

import types.SupportedTypes;

import androidx.datastore.preferences.protobuf.InvalidProtocolBufferException;

import com.bumptech.glide.load.ImageHeaderParser.ImageType;
import com.ttlock.bl.sdk.api.Command;
import com.ttlock.bl.sdk.api.CommandSender;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import io.WakeUpConfig;
import io.RewindableInputStream;

import signature.MemberSignature;

import kotlin.collections.SetsKt;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

public abstract class PushUtils {
    public static Boolean cachedFlag;
    public static PushConfig pushConfig;
    public static ActivityWrapper config;

    /**
     * Works in two passes. First, every argument in args is overwritten in place with its string
     * form. Then each "%s" is filled in order, and any arguments left over are appended in
     * brackets. For example, ("a %s b", 1, 2) gives "a 1 b [2]", while ("%s %s", 1) gives "1 %s",
     * because an unfilled placeholder stays as written.
     */
    public static String formatTemplate(String template, Object... args)
    {
        int i=0;
        for (int j = 0; j < args.length; ++j) {
            Object arg = args[j];
            String str;
            if (arg == null) {
                str = "null";
            } else {
                try {
                    str = arg.toString();
                } catch (Exception e) {
                    String objectToString =
                            arg.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(arg));
                    Logger logger = Logger.getLogger("com.google.common.base.Strings");
                    Level level = Level.WARNING;
                    logger.log(level, "Exception during lenientFormat for " + objectToString, e);
                    str = "<" + objectToString + " threw " + e.getClass().getName() + ">";
                }
            }
            args[j] = str;
        }
        int length = template.length();
        // The initial capacity assumes about 16 characters per argument on top of the template;
        // this is only a sizing guess and does not limit the output.
        StringBuilder stringBuilder = new StringBuilder(args.length * 16 + length);
        int indexTemplate=0;
        for (;i < args.length; i++) {
            int index = template.indexOf("%s", indexTemplate);
            if (index == -1) {
                break;
            }
            stringBuilder.append(template, indexTemplate, index);
            stringBuilder.append(args[i]);
            indexTemplate=index + 2;
        }
        stringBuilder.append(template, indexTemplate, template.length());
        // Here i counts how many placeholders were filled, so any arguments from i onward had no
        // "%s" to go into.
        if (i < args.length) {
            stringBuilder.append(" [");
            stringBuilder.append(args[i]);
            for (int j = i + 1; j < args.length; j++) {
                stringBuilder.append(", ");
                stringBuilder.append(args[j]);
            }
            stringBuilder.append(']');
        }
        return stringBuilder.toString();
    }

    public static Set singletonSet(Object element) {
        Set singleton = Collections.singleton(element);
        Intrinsics.checkNotNullExpressionValue(singleton, "singleton(...)");
        return singleton;
    }
    public static List asList(int... backingArray) {
        // An empty input returns the shared empty list rather than a view. Otherwise the view
        // spans indexes 0 to length, which is the shape toIntArray recognises for its fast copy.
        return backingArray.length == 0 ? Collections.emptyList() : new IntArrayView(0, backingArray.length, backingArray);
    }
    public abstract String getKey();
    /**
     * Fields produce name followed directly by desc, and methods put '#' between them. For
     * example, field "count" with desc "I" gives "countI", and method "run" with "()V" gives
     * "run#()V". Any other MemberRef subtype throws InvalidDescriptorException.
     */
    public static MemberSignature toSignature(MemberRef descriptor) {
        MemberSignature memberSignature;
        if (descriptor instanceof FieldRef) {
            FieldRef fieldRef = (FieldRef) descriptor;
            String name = fieldRef.name;
            Intrinsics.checkNotNullParameter(name, "name");
            String desc = fieldRef.desc;
            Intrinsics.checkNotNullParameter(desc, "desc");
            memberSignature =  new MemberSignature(name + desc);
        } else if (descriptor instanceof MethodRef) {
            MethodRef constructorRef = (MethodRef) descriptor;
            String name = constructorRef.name;
            Intrinsics.checkNotNullParameter(name, "name");
            String desc = constructorRef.desc;
            Intrinsics.checkNotNullParameter(desc, "desc");
            memberSignature =  new MemberSignature(name + '#' + desc);
        } else {
            throw new InvalidDescriptorException(0);
        }
        return memberSignature;
    }
    public abstract int encode(String str, byte[] bArr, int i, int i2);
    public abstract String decodeBytes(int i, int i2, byte[] bArr) throws InvalidProtocolBufferException;
    public static final boolean isBodyNull(OptionalValue receiver) {
        Intrinsics.checkNotNullParameter(receiver, "<this>");
        // True when the wrapper holds no value; the receiver itself must be non-null or the check
        // above throws.
        return receiver.get() == null;
    }
    /**
     * The return type is Object because the two branches return different kinds of value. When
     * isDefaultNullable is false, the result is a Set: the input set with current removed, or the
     * whole set when current is null.
     */
    public static final Object pickEnum(Set set, Enum first, Enum second, Enum current, boolean isDefaultNullable) {
        // Here found is first if the set has it, otherwise second if the set has it, otherwise
        // null.
        if (isDefaultNullable) {
            Enum found;
            if (set.contains(first)) {
                found = first;
            } else if (!set.contains(second)) {
                found = null;
            } else {
                found = second;
            }
            // The result is null when found is first and current is second. Otherwise it is
            // current, or found when current is null.
            current=(Intrinsics.areEqual(found, first) && Intrinsics.areEqual(current, second)) ? null : current != null ? current : found;
        } else {
            return CollectionsKt.toSet(current != null ? CollectionsKt.toList(SetsKt.minus(set, current)) : set);
        }
        return current;
    }
    public static final boolean isAllowedClass(ClassDescriptor classDescriptor) {
        if (ClassTypes.isKotlinClass(classDescriptor)) {
            ClassId classId = ClassIdMapper.toClassId(classDescriptor);
            // A descriptor with no ClassId passes null to contains, so it is allowed only if
            // supportedClasses itself holds null.
            if (CollectionsKt.contains(SupportedTypes.supportedClasses, classId != null ? classId.asSingleFqName() : null)) {
                return true;
            }
        }
        return false;
    }
    public abstract void setVerbose(boolean z);

    public abstract void setStrict(boolean z);
    // Writes the digits right-aligned into bytes 0..9 and the value as 24-bit big-endian into bytes 10..12.
    public static void setNumericData(Command command, String digits,int value) {
        byte[] bytes = digits.getBytes();
        byte[] data = new byte[13];
        int pos = 9;
        for (int idx = bytes.length - 1; idx >= 0; idx--) {
            // Subtracting 48 turns an ASCII digit into its value; "42" puts 4 in data[8] and 2 in
            // data[9]. digits must be at most 10 bytes, or pos drops below 0 and the write throws.
            data[pos] = (byte) (bytes[idx] - 48);
            pos--;
        }
        while (pos >= 0) {
            data[pos] = 0;
            pos--;
        }
        // Only the low 24 bits of value are kept; for example, 70000 (0x011170) stores 0x01, 0x11,
        // 0x70.
        data[10] = (byte) (value >> 16);
        data[11] = (byte) (value >> 8);
        data[12] = (byte) value;
        command.setData(data);
    }
    public static void sendPasscode(int lockType, int value, String digits) {
        // The 32-byte payload holds the first 30 characters of digits, each as its numeric value,
        // followed by value as two big-endian bytes. digits must have at least 30 characters, or
        // charAt throws; bits of value above the low 16 are dropped.
        Command command = new Command((byte) 73, lockType);
        byte[] data = new byte[32];
        for (int idx = 0; idx < 30; idx++) {
            data[idx] = (byte) (digits.charAt(idx) - '0');
        }
        data[30] = (byte) ((value >> 8) & 255);
        data[31] = (byte) (value & 255);
        command.setData(data);
        CommandSender.instance.send(command.buildCommand());
    }
    public static int[] toIntArray(Collection collection) {
        // A view copies only its own from-to slice of the backing array. Any other collection is
        // unboxed element by element, so a non-Number element throws ClassCastException and a null
        // element throws NullPointerException.
        if (collection instanceof IntArrayView) {
            IntArrayView intView = (IntArrayView) collection;
            return Arrays.copyOfRange(intView.array,intView.from, intView.to);
        }
        Object[] array = collection.toArray();
        int[] intArray = new int[array.length];
        for (int i = 0; i < intArray.length; i++) {
            intArray[i] = ((Number) array[i]).intValue();
        }
        return intArray;
    }
    public static void sendAwAppMessage(Context context, int cmd, String pkg, String aw_info) {
        ExtraNotification extraNotification = new ExtraNotification();
        extraNotification.target = pkg;
        extraNotification.extras = new HashMap();
        extraNotification.extras.put("extra_aw_app_online_cmd", String.valueOf(cmd));
        extraNotification.extras.put("extra_help_aw_info", aw_info);
        extraNotification.messageId = EventUploadMarker.newId();
        // A null result means serialization produced nothing, so the message is logged and dropped
        // instead of sending an intent with an empty payload.
        byte[] msgBytes = app.push4.PushUtils.thriftToBytes(extraNotification);
        if (msgBytes == null) {
            PushLog.warn("send message fail, because msgBytes is null.");
            return;
        }
        Intent intent = new Intent();
        intent.setAction("action_aw_app_logic");
        intent.putExtra("mipush_payload", msgBytes);
        PushSyncManager syncManager = PushSyncManager.getInstance(context);
        // The flags 24 are FILL_IN_COMPONENT plus FILL_IN_PACKAGE, so the target component and
        // package come from the base intent while the action set above is kept.
        intent.fillIn(syncManager.getBaseIntent(), 24);
        syncManager.sendIntent(intent);
    }
    public static void handleIntent(Context context, Intent intent) {
        if (context == null) {
            return;
        }
        PushSyncManager syncManager = PushSyncManager.getInstance(context);
        // The base intent is bound on every call, before the one-time wake-up setup and before the
        // context type is checked.
        syncManager.bindIntent(syncManager.getBaseIntent());
        // Setup runs only while the helper has no WakeUpConfig. Because assigning one below ends
        // the setup, later calls skip both the field writes and the listener registration.
        if (WakeUpHelper.getInstance(context.getApplicationContext()).wakeUpConfig == null) {
            WakeUpHelper wakeUpHelper = WakeUpHelper.getInstance(context.getApplicationContext());
            String appId = ((NetworkConfig) EmojiConfigResult.getInstance(context.getApplicationContext()).config).appId;
            String packageName = context.getPackageName();
            int configValue = ChannelContext.getInstance(context.getApplicationContext()).getInt(84, 0);
            WakeUpConfig wakeUpConfig = new WakeUpConfig(9);
            wakeUpHelper.appId = appId;
            wakeUpHelper.packageName = packageName;
            wakeUpHelper.configValue = configValue;
            wakeUpHelper.wakeUpConfig = wakeUpConfig;
            ChannelContext channelContext = ChannelContext.getInstance(context);
            PushCallback callback = new PushCallback(context, 1);
            // The membership test and the add run under the channel context's lock so that
            // concurrent callers cannot register the callback twice; whether two callbacks count
            // as equal depends on PushCallback's equals.
            synchronized (channelContext) {
                if (!channelContext.listeners.contains(callback)) {
                    channelContext.listeners.add(callback);
                }
            }
        }
        WakeType wakeType;
        // An Activity with an intent is an ACTIVITY wake. A Service with an intent is
        // SERVICE_COMPONENT when the action equals the wake-up action string, and SERVICE_ACTION
        // otherwise. Any other context, or a null intent, returns without a wake-up, although the
        // setup above has already run.
        if ((context instanceof Activity) && intent != null) {
            wakeType = WakeType.ACTIVITY;
        } else if (!(context instanceof Service) || intent == null) {
            return;
        } else {
            if ("com.xiaomi.mipush.sdk.WAKEUP".equals(intent.getAction())) {
                wakeType = WakeType.SERVICE_COMPONENT;
            } else {
                wakeType = WakeType.SERVICE_ACTION;
            }
        }
        WakeUpHelper.getInstance(context.getApplicationContext()).handleWakeUp(wakeType, context, intent, null);
    }
    public static void replaceSpan(SpannableStringBuilder spannableStringBuilder, Object newSpan, int spanStart,
                                   int spanEnd) {
        // getSpans returns every span of the new span's class that overlaps the range. Only those
        // with exactly the same start, end and exclusive flags are removed, so repeated calls
        // replace the span instead of stacking duplicates, and partly overlapping spans are left
        // alone.
        for (Object span : spannableStringBuilder.getSpans(spanStart, spanEnd, newSpan.getClass())) {
            if (spannableStringBuilder.getSpanStart(span) == spanStart && spannableStringBuilder.getSpanEnd(span) == spanEnd
                    && spannableStringBuilder.getSpanFlags(span) == Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) {
                spannableStringBuilder.removeSpan(span);
            }
        }
        spannableStringBuilder.setSpan(newSpan, spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    public static void checkArgumentCount(Caller<?> callable, Object[] args) {
        Intrinsics.checkNotNullParameter(args, "args");
        // For example, a caller of arity 2 given three arguments throws with "Callable expects 2
        // arguments, but 3 were provided."
        if (CallerKt.getArity(callable) != args.length) {
            throw new IllegalArgumentException(new StringBuilder("Callable expects ").append(CallerKt.getArity(callable)).append(" arguments, but ").append(args.length).append(" were provided.").toString());
        }
    }
    /**
     * Returns 0 when granted, -1 when the runtime permission is denied or the uid has no package,
     * and -2 when the permission is held but its app op is not allowed. A permission with no
     * app-op name returns 0 right after the permission check.
     */
    public static int checkOpPermission(Context context, String permission, int pid,int uid,
                                 String packageName) {
        if (context.checkPermission(permission, pid, uid) == PackageManager.PERMISSION_DENIED) {
            return -1;
        }
        String op = AppOpsHelper.toOpName(permission);
        if (op == null) {
            return 0;
        }
        if (packageName == null) {
            String[] packagesForUid = context.getPackageManager().getPackagesForUid(uid);
            if (packagesForUid == null || packagesForUid.length <= 0) {
                return -1;
            }
            // With no package given, the first package registered for the uid is used; for a
            // shared uid that is just one of several.
            packageName = packagesForUid[0];
        }
        // Only a check on this process's own uid and package takes the two-step path on Android Q
        // and later. All other checks, and self-checks on older versions, use one op check on the
        // package.
        if (android.os.Process.myUid() == uid && Objects.equals(context.getPackageName(), packageName)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                AppOpsManager manager = AppOpsCompat.getManager(context);
                int permissionResult = AppOpsCompat.checkOpNoThrow(manager, op, Binder.getCallingUid(), packageName);
                // Both checks must return 0: first the op for the Binder calling uid with the
                // package, then the op for uid with the context's attribution tag. Any non-zero
                // result from either gives -2.
                return permissionResult == 0 ? AppOpsCompat.checkOpNoThrow(manager, op, uid, AppOpsCompat.getAttributionTag(
                        context)) == 0 ? 0 : -2 : permissionResult != 0 ? -2 : 0;
            }
            if (AppOpsHelper.checkOp(AppOpsHelper.getSystemService(context, AppOpsManager.class), op, packageName) == 0) {
                return 0;
            }
            return -2;
        }
        if (AppOpsHelper.checkOp(AppOpsHelper.getSystemService(context, AppOpsManager.class), op, packageName) == 0) {
            return 0;
        }
        return -2;
    }
    public static int toIntChecked(long value) {
        int i = (int) value;
        // The cast keeps only the low 32 bits, so the condition holds only when no information was
        // lost. For example, 2147483648L narrows to -2147483648, the values differ, and the check
        // receives false along with the value for its message.
        Preconditions.checkArgument("Out of range: %s", i == value, value);
        return i;
    }
    public static int toIntSaturated(long value) {
        // Out-of-range values clamp instead of wrapping; for example, 3000000000L returns
        // Integer.MAX_VALUE.
        if (value > Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        }
        if (value < Integer.MIN_VALUE) {
            return Integer.MIN_VALUE;
        }
        return (int) value;
    }
    public static int readIntBigEndian(byte[] bytes) {
        boolean hasFourBytes = bytes.length >= Integer.BYTES;
        if (!hasFourBytes) {
            throw new IllegalArgumentException(formatTemplate("array too small: %s < %s", bytes.length, Integer.BYTES));
        }
        // The later bytes are masked with 255 so their sign bits do not spread into the higher
        // bytes. Byte 0 needs no mask because shifting it by 24 places its sign bit at the top of
        // the int. For example, {1, 2, 3, 4} gives 0x01020304, which is 16909060.
        return (bytes[0] << 24) | ((bytes[1] & 255) << 16) | ((bytes[2] & 255) << 8) | (bytes[3] & 255);
    }
    public static int getOrientation(ArrayList list, InputStream inputStream, ArrayPool byteArrayPool) throws IOException {
        int orientation;
        if (inputStream == null) {
            return -1;
        }
        InputStream stream;
        // Streams that cannot mark are wrapped so that the reset after each parser works; the
        // wrapper takes its buffers from the given pool.
        if (!inputStream.markSupported()) {
            stream = new RewindableInputStream(inputStream, byteArrayPool);
        } else {
            stream = inputStream;
        }
        // The mark limit is 5 MiB (5 × 1024 × 1024), so a parser may read up to that many bytes
        // before reset stops returning to the start.
        stream.mark(5242880);
        int size = list.size();
        for (int i = 0; i < size; i++) {
            HeaderParser parser = (HeaderParser) list.get(i);
            try {
                orientation = parser.getOrientation(stream, byteArrayPool);
                if (orientation != -1) {
                    return orientation;
                }
            } finally {
                // The reset is in finally, so the next parser starts from the mark even when this
                // one returns early or throws.
                stream.reset();
            }
        }
        orientation = -1;
        return orientation;
    }
    // Returns the last element of the progression from 'from' toward 'to' with the given step.
    public static final int clampToStep(int from, int to, int step) {
        if (step > 0) {
            if (from < to) {
                int toMod = to % step;
                // Java's % keeps the dividend's sign, so negative remainders are shifted into 0 to
                // step-1 before they are compared.
                if (toMod < 0) {
                    toMod += step;
                }
                int fromMod = from % step;
                int diff = (toMod - (fromMod < 0 ? fromMod + step : fromMod)) % step;
                to -= diff < 0 ? diff + step : diff;
            }
        } else if (step >= 0) {
            throw new IllegalArgumentException("Step is zero.");
        } else {
            if (from > to) {
                int absStep = -step;
                int fromMod = from % absStep;
                if (fromMod < 0) {
                    fromMod += absStep;
                }
                int toMod = to % absStep;
                int diff = (fromMod - (toMod < 0 ? toMod + absStep : toMod)) % absStep;
                to += diff < 0 ? diff + absStep : diff;
            }
        }
        return to;
    }
    public static ImageType getImageType(ArrayList list, InputStream inputStream, ArrayPool byteArrayPool) throws IOException {
        if (inputStream == null) {
            return ImageType.UNKNOWN;
        }
        InputStream stream;
        if (!inputStream.markSupported()) {
            stream = new RewindableInputStream(inputStream, byteArrayPool);
        } else {
            stream = inputStream;
        }
        // The same 5 MiB mark limit applies here, and as above each parser reads from the marked
        // start because of the reset in finally.
        stream.mark(5242880);
        int size = list.size();
        for (int i = 0; i < size; i++) {
            HeaderParser parser = (HeaderParser) list.get(i);
            try {
                ImageType imageType = parser.getType(stream);
                if (imageType != ImageType.UNKNOWN) {
                    return imageType;
                }
            } finally {
                stream.reset();
            }
        }
        return ImageType.UNKNOWN;
    }
    /**
     * After each parser the buffer is rewound to position 0 in finally, so every parser reads from
     * the start whether it returned or threw. The call goes through Buffer, which declares
     * position(int).
     */
    public static ImageType getImageTypeFromBuffer(ArrayList list, ByteBuffer byteBuffer) throws IOException {
        ImageType imageType;
        if (byteBuffer == null) {
            return ImageType.UNKNOWN;
        }
        int size = list.size();
        for (int i = 0; i < size; i++) {
            try {
                imageType = ( (HeaderParser) list.get(i)).getTypeFromBuffer(byteBuffer);
                if (imageType != ImageType.UNKNOWN) {
                    return imageType;
                }
            } finally {
                ((Buffer) byteBuffer).position(0);
            }
        }
        return ImageType.UNKNOWN;
    }
    /**
     * Scans the half-open range from start up to end and returns the first matching index, or -1.
     * An empty range returns -1 immediately, and indexes outside the array throw.
     */
    public static int indexOfInt(int[] intArray, int target, int start, int end) {
        for (int i = start; i < end; i++) {
            if (intArray[i] == target) {
                return i;
            }
        }
        return -1;
    }
}
