package com.ttlock.bl.sdk.mulfunkeypad.api;

import android.os.Handler;
import android.os.Looper;

public abstract class KeypadConnectionHolder {

    public static final KeypadConnectCallback instance;

    static {
        // Single shared connect callback. It gets a fresh session with a main-thread handler and no
        // connect parameters until a caller sets them.
        KeypadConnectCallback callback = new KeypadConnectCallback();
        callback.session = new KeypadSession();
        callback.session.handler = new Handler(Looper.getMainLooper());
        callback.param = null;
        instance = callback;
    }
}
