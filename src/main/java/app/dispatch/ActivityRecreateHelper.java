/*
 * Static reflective handles for stopping and relaunching an activity below API 28. The thread
 * class is looked up by name, the field handles come from Activity, and the method handles come
 * from that thread class; each handle is made accessible. Any lookup that throws yields null, so
 * callers must check each handle before use.
 */
package app.dispatch;

import android.app.Activity;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reflective handles for recreating an activity below API 28; each is null where the platform does
 * not have it.
 */
public final class ActivityRecreateHelper {
    /**
     * Declared first because static fields initialise in textual order and the method lookups
     * below read it. If it is null, getDeclaredMethod throws and the catch returns null.
     */
    public static final Class<?> activityClass = find();
    public static final Field tokenField = field("mToken");
    public static final Field clientField = field("mMainThread");
    public static final Method primaryMethod = method("performStopActivity", IBinder.class, boolean.class, String.class);
    /**
     * The same method is looked up with a two-argument signature as well; either handle, or both,
     * may be null.
     */
    public static final Method fallbackMethod = method("performStopActivity", IBinder.class, boolean.class);
    public static final Method transactMethod = method("requestRelaunchActivity", IBinder.class,
            java.util.List.class, java.util.List.class, int.class, boolean.class,
            android.content.res.Configuration.class, android.content.res.Configuration.class, boolean.class,
            boolean.class);
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static Class<?> find() {
        try {
            return Class.forName("android.app.ActivityThread");
        } catch (Throwable t) {
            return null;
        }
    }

    private static Field field(String name) {
        try {
            Field f = Activity.class.getDeclaredField(name);
            f.setAccessible(true);
            return f;
        } catch (Throwable t) {
            return null;
        }
    }

    private static Method method(String name, Class<?>... params) {
        try {
            Method m = activityClass.getDeclaredMethod(name, params);
            m.setAccessible(true);
            return m;
        } catch (Throwable t) {
            return null;
        }
    }
}
