/*
 * Covers the roles that the different PushManager constructors set up: a job scheduler, a cache of
 * push-disabled package names, a notification poster, an HMAC parameter builder, a Kotlin
 * class-data finder, an annotation-argument forwarder and a fragment store. Each test builds an
 * instance through the constructor for one role, using fakes from the proxy helper or small
 * anonymous classes. It then checks both return values and side effects on preferences, the
 * notification manager or the collections passed in.
 */
package app.push4;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.*;
import androidx.fragment.app.Fragment;

import java.lang.reflect.*;
import java.security.*;
import java.util.*;
import java.util.concurrent.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;

import app.crypto.*;
import app.intents.NotificationIntents;
import app.message.MessageData;
import app.push.job.NotificationIdHolder;
import app.push3.BinaryChannel;
import kotlin.reflect.jvm.internal.impl.descriptors.SourceElement;
import kotlin.reflect.jvm.internal.impl.descriptors.annotations.AnnotationDescriptor;
import kotlin.reflect.jvm.internal.impl.load.kotlin.KotlinJvmBinaryClass.AnnotationArgumentVisitor;
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf;
import kotlin.reflect.jvm.internal.impl.metadata.deserialization.*;
import kotlin.reflect.jvm.internal.impl.name.*;
import kotlin.reflect.jvm.internal.impl.resolve.constants.AnnotationValue;
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.ClassData;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a job whose run counts down the latch; cancelJob later finds a job by the id given
     * here.
     */
    private static ScheduledJob job(String id, CountDownLatch ran) {
        return new ScheduledJob() {
            public String getId() {
                return id;
            }

            public void run() {
                ran.countDown();
            }
        };
    }

    @Test
    public void schedulerRunsJobsOnce() throws Exception {
        PushManager manager = PushManager.getInstance(context);
        CountDownLatch ran = new CountDownLatch(1);
        ScheduledJob oneShot = job("one", ran);
        // Scheduling the same job again fails while the first schedule is still pending.
        assertTrue(manager.scheduleOneShotJob(oneShot, 1));
        assertFalse(manager.scheduleOneShotJob(oneShot, 1));
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        // The stored future is removed after the run, which can trail the latch countdown, so the
        // test polls up to 100 times at 10 ms before asserting null.
        for (int i = 0; i < 100 && manager.getScheduledFuture(oneShot) != null; i++) {
            Thread.sleep(10);
        }
        assertNull(manager.getScheduledFuture(oneShot));
        CountDownLatch periodic = new CountDownLatch(1);
        ScheduledJob job = job("p", periodic);
        // A periodic job is also refused when scheduled twice.
        assertTrue(manager.schedulePeriodicJob(job, 60, 0));
        assertFalse(manager.schedulePeriodicJob(job, 60, 0));
        assertTrue(periodic.await(5, TimeUnit.SECONDS));
        // After the periodic run a positive time appears under "last_job_timep". It may be written
        // after run returns, so it is polled the same way.
        long stamp = 0;
        for (int i = 0; i < 100 && stamp == 0; i++) {
            Thread.sleep(10);
            // For this instance prefs holds SharedPreferences, hence the cast.
            stamp = ((android.content.SharedPreferences) manager.prefs).getLong("last_job_timep", 0);
        }
        assertTrue(stamp > 0);
        // cancelJob works from the id alone and drops the stored future.
        manager.cancelJob("p");
        assertNull(manager.getScheduledFuture(job));
    }

    @Test
    public void zeroDelayOneShotCanBeScheduledAgain() throws Exception {
        Thread[] worker = new Thread[1];
        // A one-thread pool whose factory records its sole worker. schedule returns only after the
        // task has run or is stuck on a lock, which makes a zero-delay task start before
        // scheduleOneShotJob has stored its future.
        ScheduledThreadPoolExecutor pool = new ScheduledThreadPoolExecutor(1, r -> worker[0] = new Thread(r)) {
            @Override
            public ScheduledFuture<?> schedule(Runnable task, long delay, TimeUnit unit) {
                ScheduledFuture<?> future = super.schedule(task, delay, unit);
                // Returns once the task has run or is blocked on a lock.
                while (!future.isDone() && worker[0].getState() != Thread.State.BLOCKED) {
                    Thread.yield();
                }
                return future;
            }
        };
        // Injects the pool, an empty future map and a lock object directly.
        PushManager manager = new PushManager(pool, new HashMap<>(), new Object(), null);
        ScheduledJob oneShot = job("zero", new CountDownLatch(1));
        assertTrue(manager.scheduleOneShotJob(oneShot, 0));
        pool.shutdown();
        assertTrue(pool.awaitTermination(5, TimeUnit.SECONDS));
        // Once the pool has drained, no future may be left behind, since a leftover entry would
        // make the next schedule of this job return false.
        assertNull(manager.getScheduledFuture(oneShot));
    }

    @Test
    public void disabledPackagesArePersisted() {
        // The cached list "a,,b" has an empty middle entry.
        context.getSharedPreferences("mipush_app_info", 0).edit().putString("disable_push_pkg_names_cache", "a,,b").commit();
        // appInstance holds the parsed list, so it is cleared to make getAppInstance read the
        // preference just written.
        PushManager.appInstance = null;
        PushManager apps = PushManager.getAppInstance(context);
        // The empty entry is dropped, leaving a and b.
        assertEquals(Arrays.asList("a", "b"), apps.prefs);
        // Removing a rewrites the cached preference with only the remaining name.
        apps.removeFromDisablePushCache("a");
        assertEquals("b", context.getSharedPreferences("mipush_app_info", 0).getString("disable_push_pkg_names_cache", null));
    }

    @Test
    public void notificationIsShown() {
        MessageData message = new MessageData();
        message.title = "T";
        message.content = "C";
        // With openType 3 and a url, the posted notification's content intent carries that url as
        // its data, as asserted below.
        message.openType = 3;
        message.url = "https://example.invalid/x";
        message.notifyId = 77;
        String[] shown = new String[1];
        // The callback receives title and body, and joining them lets one string check both.
        new PushManager(message, new NotificationIntents(), (app.notification.NotificationCallback) (c, t, b, e) -> shown[0] = t + b, context)
                .showNotification(null);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted under the message's notifyId, 77.
        android.app.Notification posted = shadowOf(nm).getNotification(77);
        assertEquals(Uri.parse(message.url), shadowOf(posted.contentIntent).getSavedIntent().getData());
        assertEquals("TC", shown[0]);
        // The posted id is also recorded in the shared NotificationIdHolder.
        assertTrue(NotificationIdHolder.notificationIds.contains(77));
    }

    @Test
    public void hmacParametersAreChecked() throws Exception {
        // build passes the two options through as hashType and variant.
        HmacParameters params = new PushManager(32, 16, HmacOption.SHA256, HmacOption.SHA1).build();
        assertEquals(HmacOption.SHA256, params.hashType);
        assertEquals(HmacOption.SHA1, params.variant);
        try {
            // A second size of 33 next to 32 is rejected with a message saying it may be at most
            // 32.
            new PushManager(32, 33, HmacOption.SHA256, HmacOption.SHA1).build();
            fail();
        } catch (GeneralSecurityException expected) {
            assertTrue(expected.getMessage().contains("at most 32"));
        }
        try {
            // A first size of 8 is rejected with InvalidAlgorithmParameterException.
            new PushManager(8, 16, HmacOption.SHA1, HmacOption.SHA1).build();
            fail();
        } catch (InvalidAlgorithmParameterException expected) {
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, InvocationHandler handler) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, handler);
    }

    @Test
    public void classDataIsFound() {
        LinkedHashMap<ClassId, ProtoBuf.Class> protos = new LinkedHashMap<>();
        // The only known class is a.B, with an empty proto.
        protos.put(ClassId.topLevel(new FqName("a.B")), ProtoBuf.Class.getDefaultInstance());
        // The name resolver answers null to every call; the test only checks that it is passed
        // through.
        NameResolver names = proxy(NameResolver.class, (p, m, a) -> null);
        List<ClassId> looked = new ArrayList<>();
        SourceElement source = () -> null;
        // Records every id looked up and returns source, since add on an ArrayList always returns
        // true.
        kotlin.jvm.functions.Function1<ClassId, SourceElement> sources = id -> looked.add(id) ? source : null;
        PushManager finder = new PushManager(names, MetadataVersion.INSTANCE, sources, protos);
        ClassData data = finder.findClassData(ClassId.topLevel(new FqName("a.B")));
        assertSame(names, data.component1());
        assertSame(source, data.component4());
        // a.C has no proto, so null comes back.
        assertNull(finder.findClassData(ClassId.topLevel(new FqName("a.C"))));
        // The source function was asked only about a.B, so a missing class is never looked up
        // there.
        assertEquals(Collections.singletonList(ClassId.topLevel(new FqName("a.B"))), looked);
    }

    @Test
    public void annotationVisitsAreForwarded() {
        List<String> calls = new ArrayList<>();
        // Logs each call as the method name plus its last argument, or the bare name when the call
        // has no arguments and a is null.
        AnnotationArgumentVisitor delegate = proxy(AnnotationArgumentVisitor.class, (p, m, a) -> {
            calls.add(m.getName() + (a == null ? "" : a[a.length - 1]));
            return null;
        });
        AnnotationDescriptor descriptor = proxy(AnnotationDescriptor.class, (p, m, a) -> null);
        BinaryChannel channel = new BinaryChannel();
        // Both delegate slots get the same recorder, so calls forwarded to either one land in one
        // list.
        PushManager visitor = new PushManager(delegate, delegate, channel, new ArrayList<>(Collections.singletonList(descriptor)));
        visitor.visit(Name.identifier("x"), 1);
        visitor.visitEnum(Name.identifier("e"), ClassId.topLevel(new FqName("a.E")), Name.identifier("ONE"));
        visitor.visitEnd();
        // Each call reaches the delegate once, in order, with its last argument (1, then ONE).
        assertEquals(Arrays.asList("visit1", "visitEnumONE", "visitEnd"), calls);
        // After visitEnd the channel holds an AnnotationValue wrapping the descriptor from the
        // list given to the constructor.
        assertSame(descriptor, ((AnnotationValue) channel.values.get(0)).getValue());
    }

    @Test
    public void fragmentStore() {
        FragmentManagerViewModel retained = new FragmentManagerViewModel();
        // The store works on an empty list, two empty maps and the retained-state model passed in.
        PushManager store = new PushManager(new ArrayList<>(), new HashMap<>(), new HashMap<>(), retained);
        Fragment fragment = new Fragment();
        fragment.mWho = "who";
        store.addFragment(fragment);
        // addFragment marks the fragment added, and adding the same fragment again throws
        // IllegalStateException.
        assertTrue(fragment.mAdded);
        try {
            store.addFragment(fragment);
            fail();
        } catch (IllegalStateException expected) {
        }
        FragmentStateManager state = new FragmentStateManager(fragment);
        store.makeActive(state);
        Fragment child = new Fragment();
        child.mWho = "child";
        // The child is made active only in its parent's child fragment store.
        fragment.mChildFragmentManager.mFragmentStore.makeActive(new FragmentStateManager(child));
        assertSame(fragment, store.findActiveFragment("who"));
        // findFragmentByWho also searches child stores, so it finds the nested child.
        assertSame(child, store.findFragmentByWho("child"));
        fragment.mRetainInstance = true;
        retained.retained.add(fragment);
        // Deactivating a fragment with mRetainInstance set removes it from the model's retained
        // list.
        store.makeInactive(state);
        assertTrue(retained.retained.isEmpty());
        // The active list keeps a slot for who, now holding null.
        assertEquals(Collections.singletonList(null), store.getActiveFragments());
        Bundle saved = new Bundle();
        // setSavedState returns the previous state: null the first time, then the bundle it
        // replaces.
        assertNull(store.setSavedState("who", saved));
        assertSame(saved, store.setSavedState("who", null));
    }
}
