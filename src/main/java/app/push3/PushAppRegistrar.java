/*
 * Handles register and unregister responses. A successful register fills the matching entry in the
 * static appInfos map with the returned IDs, the device ID and the app version. It then caches
 * that entry in the EmojiConfigResult instance and saves it as a JSON string in preferences under
 * a per-package key. Both paths end by reporting the command name, reason and error code through
 * CommandReporter.
 */
package app.push3;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;
import app.push4.DeviceUtils;
import app.push4.PushUtils;
import app.push4.RegisterResponse;
import app.push4.UnregisterResponse;

import logging.PushLog;

import report.CommandReporter;

public abstract class PushAppRegistrar {
    public static final HashMap<String, HybridAppInfo> appInfos = new HashMap<>();

    public static void handleRegister(Context context, RegisterResponse registerInfo) {
        ArrayList list;
        String packageName = registerInfo.packageName;
        if (registerInfo.errorCode == 0) {
            HybridAppInfo appInfo = appInfos.get(packageName);
            // Only packages already in appInfos are updated; a success for an unknown package
            // changes nothing but is still reported below.
            if (appInfo != null) {
                appInfo.regId = registerInfo.regId;
                appInfo.regSecret = registerInfo.regSecret;
                // Device ID and version name come from the entry's own context; the context
                // argument is used only to get the config instance.
                appInfo.deviceId = DeviceUtils.getDeviceId(appInfo.context);
                Context appContext = appInfo.context;
                appInfo.versionName = PushUtils.getPackageVersionName(appContext, appContext.getPackageName());
                appInfo.valid = true;
                EmojiConfigResult config = EmojiConfigResult.getInstance(context);
                config.cache.put(packageName, appInfo);
                // Persist the updated app info as JSON
                String json;
                try {
                    JSONObject object = new JSONObject();
                    object.put("appId", appInfo.appId);
                    object.put("appToken", appInfo.appToken);
                    object.put("regId", appInfo.regId);
                    object.put("regSec", appInfo.regSecret);
                    object.put("devId", appInfo.deviceId);
                    object.put("vName", appInfo.versionName);
                    object.put("valid", appInfo.valid);
                    object.put("paused", appInfo.paused);
                    object.put("envType", appInfo.envType);
                    object.put("regResource", appInfo.regResource);
                    json = object.toString();
                } catch (Throwable e) {
                    PushLog.error(e);
                    json = null;
                }
                // For a package named com.example.app the key becomes
                // hybrid_app_info_com.example.app.
                String key = Intrinsics.stringPlus("hybrid_app_info_", packageName);
                EmojiConfigResult.getPreferences(config.context).edit().putString(key, json).commit();
            }
        }
        // The list holds the regId only when it is non-empty, so a response without one reports a
        // null list.
        if (!TextUtils.isEmpty(registerInfo.regId)) {
            list = new ArrayList();
            list.add(registerInfo.regId);
        } else {
            list = null;
        }
        CommandReporter.report("register", registerInfo.reason, null, list, registerInfo.errorCode);
    }

    public static void handleUnregister(UnregisterResponse unregisterInfo) {
        CommandReporter.report("unregister", unregisterInfo.reason, null, null, unregisterInfo.errorCode);
    }
}
