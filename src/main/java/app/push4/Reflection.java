/*
 * Finds and invokes methods, hidden ones included, by name and argument count, and reads
 * AppOpsManager constants by name. Every failure, missing class, missing method or exception
 * thrown inside the call, turns into a null result.
 */
package app.push4;

import android.app.AppOpsManager;

import java.lang.reflect.Method;

/**
 * Reflective calls on hidden platform APIs; each returns null when the call cannot be made.
 */
public final class Reflection {
    public static Object callStaticMethod(String className, String method, Object... args) {
        try {
            // A null target makes the invocation static.
            return call(Class.forName(className), null, method, args);
        } catch (Throwable e) {
            return null;
        }
    }

    public static Object callMethod(Object target, String method, Object... args) {
        return invokeMethod(target, method, args);
    }

    public static Object invokeMethod(Object target, String method, Object... args) {
        try {
            // The search starts at the runtime class, so a subclass's method is found before an
            // inherited one.
            return call(target.getClass(), target, method, args);
        } catch (Throwable e) {
            return null;
        }
    }

    /** A static int constant of AppOpsManager, e.g. OP_POST_NOTIFICATION or MODE_ALLOWED. */
    public static Object getConstant(String fieldName) {
        try {
            // get(null) reads a static field.
            return AppOpsManager.class.getField(fieldName).get(null);
        } catch (Throwable e) {
            return null;
        }
    }

    private static Object call(Class<?> type, Object target, String name, Object[] args) throws Exception {
        // Walks the class and then its superclasses, taking the first declared method whose name
        // and parameter count match. Parameter types are not checked, so overloads of equal arity
        // depend on getDeclaredMethods order.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                    m.setAccessible(true);
                    return m.invoke(target, args);
                }
            }
        }
        // Callers turn this into a null result, as they do for void methods.
        throw new NoSuchMethodException(name);
    }
}
