package app.push3;

import android.content.Context;

/**
 * One app's push registration record (hybrid apps): its ids, secrets and state.
 */
public final class HybridAppInfo {
    public Context context;
    public String appId, appToken, regId, regSecret, deviceId, versionName, regResource;
    public boolean valid, paused;
    public int envType = 1;
}
