/*
 * Static pass-throughs to the platform: a permission's app-op name, a system service by class, and
 * a proxy op noted for a package.
 */
package compat;

import android.app.AppOpsManager;
import android.content.Context;

/**
 * App-op lookups for a permission check by package.
 */
public final class AppOpsHelper {
    public static String toOpName(String permission) {
        // permissionToOp returns null for a permission that has no app op.
        return AppOpsManager.permissionToOp(permission);
    }

    public static <T> T getSystemService(Context context, Class<T> serviceClass) {
        return context.getSystemService(serviceClass);
    }

    public static int checkOp(AppOpsManager manager, String op, String packageName) {
        // Records the op on behalf of packageName and returns the AppOpsManager mode instead of
        // throwing.
        return manager.noteProxyOpNoThrow(op, packageName);
    }
}
