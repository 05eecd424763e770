package app.push.job;

import android.content.Context;
import android.content.SharedPreferences;

import com.ttlock.bl.sdk.mulfunkeypad.callback.MultifunctionalKeypadCallback;

import java.util.HashSet;

import app.push4.CallbackManager;

/**
 * The push settings the server sends, by numeric key, kept in preferences "push_settings"; listeners
 * hear about changes. The same name also serves the keypad module's registry and the camera's
 * closed-event holder (fields below).
 */
public final class ChannelContext {
    private static ChannelContext instance;
    private final Context context;
    public final HashSet listeners = new HashSet();
    private final SharedPreferences prefs;
    // keypad registry: the connect callback and the pending listeners by command type (a SparseArray)
    public Object connectCallback;
    public Object callbacks;
    // camera: the channel holder whose instance is closed
    public Object channelHolder;

    private ChannelContext(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("push_settings", 0);
    }

    public static synchronized ChannelContext getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            instance = new ChannelContext(app);
        }
        return instance;
    }

    public boolean getBoolean(int key, boolean def) {
        return prefs.getBoolean(String.valueOf(key), def);
    }

    public int getInt(int key, int def) {
        return prefs.getInt(String.valueOf(key), def);
    }

    public ChannelContext(byte kind, int capacity) {
        context = null;
        prefs = null;
    }

    /** A new keypad request replaces the pending one. */
    public void setCallback(int commandType, MultifunctionalKeypadCallback callback) {
        CallbackManager.put(callbacks, commandType, callback);
    }

    /** Takes the pending keypad listener: whoever gets it is the one to answer it. */
    public MultifunctionalKeypadCallback getCallback() {
        return CallbackManager.take(callbacks);
    }
}
