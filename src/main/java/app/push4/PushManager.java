/*
 * Gathers several unrelated roles over four untyped slots whose meaning depends on how the
 * instance was filled: a job scheduler, lists of package names, notification display, an HMAC
 * parameter builder, a fragment store, a class-data finder, and an annotation visitor that
 * forwards its calls. Each method casts the slots to the types its own role expects, so an
 * instance should only be used through the methods of the role it was built for. getInstance
 * builds the scheduler form and getAppInstance the package-list form; the four-argument
 * constructor lets callers supply objects for any role.
 */
package app.push4;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.accs.utl.ALog;

import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManagerViewModel;
import androidx.fragment.app.FragmentStateManager;
import app.builder.NotificationBuilder;
import kotlin.collections.CollectionsKt;
import app.crypto.HmacOption;
import app.crypto.HmacParameters;
import app.intents.NotificationIntents;
import app.message.MessageData;
import app.notification.NotificationLog;
import app.notification.NotificationCallback;
import app.push.job.NotificationIdHolder;
import app.push.log.ErrorLogger;
import app.push3.BinaryChannel;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.jvm.internal.impl.descriptors.SourceElement;
import kotlin.reflect.jvm.internal.impl.descriptors.annotations.AnnotationDescriptor;
import kotlin.reflect.jvm.internal.impl.load.kotlin.KotlinJvmBinaryClass.AnnotationArgumentVisitor;
import kotlin.reflect.jvm.internal.impl.load.kotlin.KotlinJvmBinaryClass.AnnotationArrayArgumentVisitor;
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf;
import kotlin.reflect.jvm.internal.impl.metadata.deserialization.BinaryVersion;
import kotlin.reflect.jvm.internal.impl.metadata.deserialization.NameResolver;
import kotlin.reflect.jvm.internal.impl.resolve.constants.AnnotationValue;
import kotlin.reflect.jvm.internal.impl.resolve.constants.ClassLiteralValue;
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.ClassData;
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.ClassDataFinder;
import kotlin.reflect.jvm.internal.impl.name.ClassId;
import kotlin.reflect.jvm.internal.impl.name.Name;

public final class PushManager implements ClassDataFinder, AnnotationArgumentVisitor {
    /**
     * Package-list instance, created on the first getAppInstance call and reused afterwards.
     */
    public static PushManager appInstance;
    /**
     * Scheduler instance. It is volatile so that the double-checked locking in getInstance hands
     * other threads a fully built manager.
     */
    public static volatile PushManager instance;
    /**
     * Untyped slots, cast per role. The scheduler from getInstance uses an executor, a map from
     * job id to future, a monitor and SharedPreferences. The package-list form from getAppInstance
     * uses the application context and three name lists: unregistered, push-disabled, and the
     * push-disabled cache. The other roles are described at their methods.
     */
    public Object first, second, lock, prefs;

    /**
     * Stores the four slots as given, so the caller's choice of objects decides which methods can
     * be used.
     */
    public PushManager(Object first, Object second, Object lock, Object prefs) {
        this.first = first;
        this.second = second;
        this.lock = lock;
        this.prefs = prefs;
    }

    public PushManager() {
    }

    /**
     * Returns the shared scheduler instance and builds it once under the class lock. The second
     * null check stops two threads that both saw null from each building an instance.
     */
    public static PushManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PushManager.class) {
                if (instance == null) {
                    PushManager manager = new PushManager();
                    // The executor has one thread, so scheduled jobs run one at a time and a slow
                    // job delays the next.
                    manager.first = new ScheduledThreadPoolExecutor(1);
                    manager.second = new HashMap();
                    // Dedicated monitor guarding the job map held in second.
                    manager.lock = new Object();
                    manager.prefs = context.getSharedPreferences("mipush_extra", Context.MODE_PRIVATE);
                    instance = manager;
                }
            }
        }
        return instance;
    }

    /**
     * Builds the package-list instance on the first call, turning three comma-separated preference
     * strings into the lists in second, lock and prefs. Example: "a,,b" yields [a, b]; a missing
     * key reads as "", whose single empty piece is dropped, leaving an empty list.
     */
    public static PushManager getAppInstance(Context context) {
        if (appInstance == null) {
            PushManager pushManager = new PushManager();
            pushManager.second = new ArrayList();
            pushManager.lock = new ArrayList();
            pushManager.prefs = new ArrayList();
            pushManager.first = context.getApplicationContext();
            Context appContext = (Context) pushManager.first;
            // getApplicationContext can return null, in which case the passed context is kept
            // instead.
            if (appContext == null) {
                appContext = context;
            }
            pushManager.first = appContext;
            SharedPreferences sharedPreferences = appContext
                    .getSharedPreferences("mipush_app_info", Context.MODE_PRIVATE);
            for (String str : sharedPreferences.getString("unregistered_pkg_names", "")
                    .split(",")) {
                if (!TextUtils.isEmpty(str)) {
                    ((ArrayList) pushManager.second).add(str);
                }
            }
            for (String str2 : sharedPreferences.getString("disable_push_pkg_names", "")
                    .split(",")) {
                if (!TextUtils.isEmpty(str2)) {
                    ((ArrayList) pushManager.lock).add(str2);
                }
            }
            for (String str3 : sharedPreferences
                    .getString("disable_push_pkg_names_cache", "").split(",")) {
                if (!TextUtils.isEmpty(str3)) {
                    ((ArrayList) pushManager.prefs).add(str3);
                }
            }
            appInstance = pushManager;
        }
        return appInstance;
    }

    @Override
    public final ClassData findClassData(ClassId classId) {
        Intrinsics.checkNotNullParameter(classId, "classId");
        ProtoBuf.Class classProto = (ProtoBuf.Class) ((LinkedHashMap) this.prefs).get(classId);
        if (classProto == null) {
            return null;
        }
        SourceElement sourceElement = (SourceElement) ((Function1) this.lock).invoke(classId);
        return new ClassData((NameResolver) this.first, classProto, (BinaryVersion) this.second,
                sourceElement);
    }

    /**
     * Looks up the pending future by job id under lock. Java monitors are reentrant, so the
     * schedule methods can call this while they already hold lock.
     */
    public final ScheduledFuture getScheduledFuture(ScheduledJob job) {
        ScheduledFuture scheduledFuture;
        synchronized (this.lock) {
            scheduledFuture = (ScheduledFuture) ((HashMap) this.second).get(job.getId());
        }
        return scheduledFuture;
    }

    /**
     * Notification role: first is the MessageData, second the NotificationIntents, lock the
     * NotificationCallback and prefs the Context. The method builds or completes the notification,
     * attaches content and delete intents, records the notify id and posts the notification.
     * onNotificationShow is called afterwards even if any of those steps threw, because that call
     * sits outside the try.
     */
    public final void showNotification(Notification notification) {
        String openTypeName;
        Context context = (Context) this.prefs;
        NotificationLog.log.d("push created notification" + ((MessageData) this.first).title);
        NotificationIntents notificationIntents = (NotificationIntents) this.second;
        try {
            notificationIntents.notificationManager = (NotificationManager) context
                    .getSystemService("notification");
            MessageData messageData = (MessageData) this.first;
            // A null argument means the notification is built from the message. If the builder
            // also returns null, a bare notification with the system chat icon and an empty ticker
            // is used.
            if (notification == null) {
                NotificationBuilder notificationBuilder = new NotificationBuilder();
                notificationBuilder.title = messageData.title;
                notificationBuilder.content = messageData.content;
                notificationBuilder.notifyFlags = messageData.notifyFlags;
                notificationBuilder.styleOptions = messageData.styleOptions;
                notification = notificationBuilder.build(context);
                if (notification == null) {
                    notification = new Notification(android.R.drawable.stat_notify_chat, "",
                            System.currentTimeMillis());
                }
            }
            Intent intent = new Intent();
            intent.putExtra("appId", messageData.appId);
            intent.putExtra("msgId", messageData.msgId);
            intent.putExtra("task_id", messageData.taskId);
            intent.putExtra("extData", messageData.extData);
            intent.putExtra("message_source", messageData.messageSource);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            try {
                // openType picks the tap action. 1 uses the app's own launch intent in place of
                // the one built above, 2 targets the named activity class, and 3 opens the URL
                // with ACTION_VIEW. 4 and any other value keep the plain intent, and the name
                // chosen is only logged. A failed class lookup leaves the intent without a
                // component.
                int openType = messageData.openType;
                if (openType != 1) {
                    if (openType != 2) {
                        if (openType != 3) {
                            if (openType != 4) {
                                openTypeName = "";
                            } else {
                                openTypeName = "no action";
                            }
                        } else {
                            openTypeName = "url";
                            intent.setAction("android.intent.action.VIEW");
                            intent.setData(Uri.parse(messageData.url));
                        }
                    } else {
                        openTypeName = "activity";
                        try {
                            intent.setClass(context, Class.forName(messageData.activityName));
                        } catch (Throwable t) {
                            ALog.e("MPS:MessageNotification",
                                    "can't find certain activity class: ", t, new Object[0]);
                        }
                    }
                } else {
                    openTypeName = "app";
                    intent = context.getPackageManager()
                            .getLaunchIntentForPackage(context.getPackageName());
                }
                ALog.i("MPS:MessageNotification", "open type:".concat(openTypeName));
            } catch (Throwable t) {
                ALog.e("MPS:MessageNotification", "openType excption", t, new Object[0]);
            }
            notification.contentIntent = NotificationIntents.createContentIntent(context,
                    messageData, intent, NotificationLog.nextRequestCode());
            notification.deleteIntent = NotificationIntents.createDeleteIntent(context,
                    messageData, NotificationLog.nextRequestCode());
            // Logging failures are caught here so they cannot stop the notify call below.
            try {
                ALog.i("MPS:MessageNotification",
                        "messageId=" + messageData.msgId + ";appId=" + messageData.appId
                                + ";messageType=notify",
                        null, 1);
            } catch (Throwable t) {
                ALog.e("MPS:MessageNotification", "ut log error", t, new Object[0]);
            }
            // Creates the holder lazily with a fresh static list; every notify id that is shown is
            // appended, duplicates included.
            if (NotificationIdHolder.instance == null) {
                NotificationIdHolder notificationIdHolder = new NotificationIdHolder(15);
                NotificationIdHolder.notificationIds = new ArrayList<>();
                NotificationIdHolder.instance = notificationIdHolder;
            }
            NotificationIdHolder.notificationIds.add(Integer.valueOf(messageData.notifyId));
            ((NotificationManager) notificationIntents.notificationManager).notify(
                    messageData.notifyId, notification);
            NotificationLog.log.d("push notify notification");
        } catch (Throwable t) {
            NotificationLog.log.e("onNotification", t);
        }
        NotificationLog.log.d("push onNotificationShow " + ((MessageData) this.first).title);
        ((NotificationCallback) this.lock).onNotificationShow(context,
                ((MessageData) this.first).title, ((MessageData) this.first).content,
                ((MessageData) this.first).extras);
    }

    /**
     * Runs the task once after delaySeconds on the scheduler thread. The task is not put in the
     * job map, so getScheduledFuture and cancelJob never see it.
     */
    public final void schedule(Runnable runnable, int delaySeconds) {
        ((ScheduledThreadPoolExecutor) this.first).schedule(runnable, delaySeconds, TimeUnit.SECONDS);
    }

    /**
     * Removes the job's future under lock and cancels it only after releasing the lock; an unknown
     * id does nothing. cancel(false) lets a run that is already in progress finish.
     */
    public final void cancelJob(String jobId) {
        ScheduledFuture scheduledFuture;
        synchronized (this.lock) {
            scheduledFuture = (ScheduledFuture) ((HashMap) this.second).get(jobId);
            if (scheduledFuture == null) {
                return;
            }
            ((HashMap) this.second).remove(jobId);
        }
        scheduledFuture.cancel(false);
    }

    /**
     * Starts a fixed-rate job that repeats every period seconds. It returns false, changing
     * nothing, when the job id already has a future. The preference key is last_job_time followed
     * by the id, and LastRunJob.execute writes the current time under that key.
     */
    public final boolean schedulePeriodicJob(ScheduledJob job, int period, int minDelay) {
        boolean scheduled;
        synchronized (this.lock) {
            if (getScheduledFuture(job) != null) {
                scheduled = false;
            } else {
                String key = Intrinsics.stringPlus("last_job_time", job.getId());
                LastRunJob lastRunJob = new LastRunJob(this, job, key);
                long lastRun = ((SharedPreferences) this.prefs).getLong(key, 0L);
                // abs keeps the gap positive if the clock moved back. Example with period 3600 and
                // minDelay 60: a last run 1000 s ago gives 1000 < 3540, so the first delay is
                // 2600. A last run 3590 s ago, or no run at all (stored 0), gives minDelay, 60.
                long elapsed = TimeUnit.MILLISECONDS.toSeconds(Math.abs(System.currentTimeMillis() - lastRun));
                // the first run waits out the rest of the period since the last recorded run
                int initialDelay = elapsed < ((long) (period - minDelay)) ? (int) (period - elapsed) : minDelay;
                try {
                    ScheduledFuture scheduleAtFixedRate = ((ScheduledThreadPoolExecutor) this.first)
                            .scheduleAtFixedRate(lastRunJob, initialDelay, period, TimeUnit.SECONDS);
                    ((HashMap) this.second).put(job.getId(), scheduleAtFixedRate);
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
                scheduled = true;
            }
        }
        return scheduled;
    }

    /**
     * Fragment-store role: first is the list of added fragments. Adding a fragment that is already
     * present throws IllegalStateException; otherwise the fragment is appended under the list's
     * monitor and marked mAdded.
     */
    public final void addFragment(Fragment fragment) {
        if (((ArrayList) this.first).contains(fragment)) {
            throw new IllegalStateException("Fragment already added: " + fragment);
        }
        synchronized (((ArrayList) this.first)) {
            ((ArrayList) this.first).add(fragment);
        }
        fragment.mAdded = true;
    }

    /**
     * Annotation role: visit, visitEnum, visitAnnotation, visitArray and visitClassLiteral all
     * forward unchanged to the visitor in first; only visitEnd uses the other slots.
     */
    @Override
    public final void visitEnum(Name name, ClassId enumClassId, Name enumEntryName) {
        ((AnnotationArgumentVisitor) this.first).visitEnum(name, enumClassId, enumEntryName);
    }

    /**
     * Schedules the job once after delaySeconds unless its id already has a future. The scheduled
     * RemoveJobTask deletes the map entry when it runs. Until then a second call returns false,
     * and afterwards the id can be scheduled again.
     */
    public final boolean scheduleOneShotJob(ScheduledJob job, int delaySeconds) {
        synchronized (this.lock) {
            if (getScheduledFuture(job) != null) {
                return false;
            }
            RemoveJobTask removeJobTask = new RemoveJobTask(this, job);
            ScheduledFuture schedule = ((ScheduledThreadPoolExecutor) this.first).schedule(removeJobTask,
                    delaySeconds, TimeUnit.SECONDS);
            ((HashMap) this.second).put(job.getId(), schedule);
        }
        return true;
    }

    @Override
    public final AnnotationArgumentVisitor visitAnnotation(Name name, ClassId classId) {
        return ((AnnotationArgumentVisitor) this.first).visitAnnotation(name, classId);
    }

    /**
     * HMAC builder role: first is the key size and second the tag size in bytes, lock is the hash
     * type and prefs the variant. The checks run in order: all four are set, the key is at least
     * 16, the tag is at least 10, then the tag is at most the hash's digest length (20 for SHA1,
     * 28 for SHA224, 32 for SHA256, 48 for SHA384, 64 for SHA512). Example: SHA256 with tag 32
     * passes and tag 33 throws.
     */
    public final HmacParameters build() throws GeneralSecurityException {
        if (((Integer) this.first) == null) {
            throw new GeneralSecurityException("key size is not set");
        }
        if (((Integer) this.second) == null) {
            throw new GeneralSecurityException("tag size is not set");
        }
        if (((HmacOption) this.lock) == null) {
            throw new GeneralSecurityException("hash type is not set");
        }
        if (((HmacOption) this.prefs) == null) {
            throw new GeneralSecurityException("variant is not set");
        }
        if (((Integer) this.first).intValue() < 16) {
            throw new InvalidAlgorithmParameterException(
                    String.format("Invalid key size in bytes %d; must be at least 16 bytes",
                            first));
        }
        if (((Integer) this.second).intValue() < 10) {
            throw new GeneralSecurityException(
                    String.format("Invalid tag size in bytes %d; must be at least 10 bytes",
                            second));
        }
        HmacOption hashType = (HmacOption) this.lock;
        if (hashType == HmacOption.SHA1) {
            if (((Integer) this.second).intValue() > 20) {
                throw new GeneralSecurityException(String.format(
                        "Invalid tag size in bytes %d; can be at most 20 bytes for SHA1", second));
            }
        } else if (hashType == HmacOption.SHA224) {
            if (((Integer) this.second).intValue() > 28) {
                throw new GeneralSecurityException(String.format(
                        "Invalid tag size in bytes %d; can be at most 28 bytes for SHA224",
                        second));
            }
        } else if (hashType == HmacOption.SHA256) {
            if (((Integer) this.second).intValue() > 32) {
                throw new GeneralSecurityException(String.format(
                        "Invalid tag size in bytes %d; can be at most 32 bytes for SHA256",
                        second));
            }
        } else if (hashType == HmacOption.SHA384) {
            if (((Integer) this.second).intValue() > 48) {
                throw new GeneralSecurityException(String.format(
                        "Invalid tag size in bytes %d; can be at most 48 bytes for SHA384",
                        second));
            }
        } else {
            // Any hash type outside these five is rejected.
            if (hashType != HmacOption.SHA512) {
                throw new GeneralSecurityException(
                        "unknown hash type; must be SHA256, SHA384 or SHA512");
            }
            if (((Integer) this.second).intValue() > 64) {
                throw new GeneralSecurityException(String.format(
                        "Invalid tag size in bytes %d; can be at most 64 bytes for SHA512",
                        second));
            }
        }
        // HmacParameters receives the key size, the tag size, the variant and then the hash type.
        return new HmacParameters((Integer) this.first, (Integer) this.second,
                (HmacOption) this.prefs, (HmacOption) this.lock);
    }

    /**
     * Under the cache list's monitor, drops the package name and rewrites the cache preference
     * from what remains. A name not in the list causes no write, and ArrayList.remove drops only
     * the first occurrence.
     */
    public final void removeFromDisablePushCache(String packageName) {
        synchronized (((ArrayList) this.prefs)) {
            if (((ArrayList) this.prefs).contains(packageName)) {
                ((ArrayList) this.prefs).remove(packageName);
                ((Context) this.first).getSharedPreferences("mipush_app_info", Context.MODE_PRIVATE).edit()
                        .putString("disable_push_pkg_names_cache",
                                CommonUtils.joinWithComma(((ArrayList) this.prefs))).commit();
            }
        }
    }

    /**
     * The fragment map in second keys FragmentStateManagers by fragment who. This returns null
     * both for an unknown who and for a slot that makeInactive left as null.
     */
    public final Fragment findActiveFragment(String who) {
        FragmentStateManager stateManager = (FragmentStateManager) ((HashMap) this.second).get(who);
        if (stateManager != null) {
            return stateManager.mFragment;
        }
        return null;
    }

    /**
     * Returns the first match in HashMap iteration order, which is unspecified. Null slots are
     * skipped, and null is returned when nothing matches.
     */
    public final Fragment findFragmentByWho(String who) {
        for (FragmentStateManager stateManager
                : (Collection<FragmentStateManager>) ((HashMap) this.second).values()) {
            if (stateManager != null) {
                Fragment fragment = stateManager.mFragment;
                if (!who.equals(fragment.mWho)) {
                    // search the child fragments as well
                    fragment = fragment.mChildFragmentManager.mFragmentStore.findFragmentByWho(who);
                }
                if (fragment != null) {
                    return fragment;
                }
            }
        }
        return null;
    }

    /**
     * Snapshot of the non-null managers in the fragment map.
     */
    public final ArrayList getActiveFragmentStateManagers() {
        ArrayList arrayList = new ArrayList();
        for (FragmentStateManager stateManager
                : (Collection<FragmentStateManager>) ((HashMap) this.second).values()) {
            if (stateManager != null) {
                arrayList.add(stateManager);
            }
        }
        return arrayList;
    }

    @Override
    public final AnnotationArrayArgumentVisitor visitArray(Name name) {
        return ((AnnotationArgumentVisitor) this.first).visitArray(name);
    }

    /**
     * Unlike getActiveFragmentStateManagers, keeps a null entry for each slot cleared by
     * makeInactive, so the size equals the map's key count.
     */
    public final ArrayList getActiveFragments() {
        ArrayList arrayList = new ArrayList();
        for (FragmentStateManager stateManager
                : (Collection<FragmentStateManager>) ((HashMap) this.second).values()) {
            if (stateManager != null) {
                arrayList.add(stateManager.mFragment);
            } else {
                arrayList.add(null);
            }
        }
        return arrayList;
    }

    @Override
    public final void visitClassLiteral(Name name, ClassLiteralValue value) {
        ((AnnotationArgumentVisitor) this.first).visitClassLiteral(name, value);
    }

    @Override
    public final void visit(Name name, Object value) {
        ((AnnotationArgumentVisitor) this.first).visit(name,
                value);
    }

    /**
     * Returns an immutable empty list when nothing has been added. Otherwise it returns a copy
     * taken under the list's monitor, which later adds do not change.
     */
    public final List getFragments() {
        if (((ArrayList) this.first).isEmpty()) {
            return Collections.emptyList();
        }
        List arrayList;
        synchronized (((ArrayList) this.first)) {
            arrayList = new ArrayList((ArrayList) this.first);
        }
        return arrayList;
    }

    /**
     * Ends the visitor in second, then wraps the descriptor held in prefs in an AnnotationValue
     * and appends it to the values list of the BinaryChannel in lock. CollectionsKt.single throws
     * unless prefs holds exactly one element.
     */
    @Override
    public final void visitEnd() {
        ((AnnotationArgumentVisitor) this.second).visitEnd();
        ((ArrayList) ((BinaryChannel) this.lock).values).add(
                new AnnotationValue((AnnotationDescriptor) CollectionsKt.single((ArrayList) this.prefs)));
    }

    /**
     * Registers the manager under its fragment's who unless a non-null manager is already there,
     * in which case the existing one stays.
     */
    public final void makeActive(FragmentStateManager stateManager) {
        Fragment fragment = stateManager.mFragment;
        String who = fragment.mWho;
        HashMap hashMap = (HashMap) this.second;
        if (hashMap.get(who) != null) {
            return;
        }
        hashMap.put(fragment.mWho, stateManager);
        if (Log.isLoggable("FragmentManager", Log.VERBOSE)) {
            Log.v("FragmentManager", "Added fragment to active set " + fragment);
        }
    }

    /**
     * A retained fragment is first removed from the FragmentManagerViewModel in prefs, whatever
     * the map holds. The map entry is then set to null rather than removed, and only when it holds
     * this exact manager.
     */
    public final void makeInactive(FragmentStateManager stateManager) {
        Fragment fragment = stateManager.mFragment;
        if (fragment.mRetainInstance) {
            ((FragmentManagerViewModel) this.prefs).removeRetainedFragment(fragment);
        }
        HashMap hashMap = (HashMap) this.second;
        if (hashMap.get(fragment.mWho) != stateManager) {
            return;
        }
        if (hashMap.put(fragment.mWho, null) == null) {
            return;
        }
        if (Log.isLoggable("FragmentManager", Log.VERBOSE)) {
            Log.v("FragmentManager", "Removed fragment from active set " + fragment);
        }
    }

    /**
     * Here the lock slot maps who to saved Bundles. A non-null bundle replaces the entry and null
     * removes it; the previous bundle, or null, is returned.
     */
    public final Bundle setSavedState(String who, Bundle bundle) {
        HashMap hashMap = (HashMap) this.lock;
        return bundle != null ? (Bundle) hashMap.put(who, bundle)
                : (Bundle) hashMap.remove(who);
    }
}
