/*
 * Returns an AppInfo holding only the stored user id, or null when none is stored; every other
 * AppInfo field keeps its default.
 */
package service;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import account.AppInfo;

/**
 * Reads the registered account from the push preferences ("push_account" / "uuid").
 */
public final class AppUtils {
    public static AppInfo getAppInfo(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("push_account", Context.MODE_PRIVATE);
        String userId = prefs.getString("uuid", null);
        // An empty stored string counts as absent, so callers must handle null.
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        AppInfo info = new AppInfo();
        info.userId = userId;
        return info;
    }
}
