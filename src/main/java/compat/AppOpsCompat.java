package compat;

import android.app.AppOpsManager;
import android.content.Context;

/**
 * App-op lookups for this app's own uid (API 29+).
 */
public final class AppOpsCompat {
    public static AppOpsManager getManager(Context context) {
        return context.getSystemService(AppOpsManager.class);
    }

    public static int checkOpNoThrow(AppOpsManager manager, String op, int uid, String packageName) {
        return manager == null ? 1 : manager.checkOpNoThrow(op, uid, packageName);
    }

    /** The package name app ops are attributed to (the op package of the context). */
    public static String getAttributionTag(Context context) {
        return context.getOpPackageName();
    }
}
