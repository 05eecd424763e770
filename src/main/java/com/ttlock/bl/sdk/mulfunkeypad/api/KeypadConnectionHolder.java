package com.ttlock.bl.sdk.mulfunkeypad.api;

import android.os.Handler;

public abstract class KeypadConnectionHolder {

    public static final KeypadConnectCallback instance;

    static {
        // Single shared connect callback. It gets a fresh session and no connect parameters until
        // a caller sets them.
        KeypadConnectCallback callback = new KeypadConnectCallback();
        new Handler();
        callback.session = new KeypadSession();
        callback.param = null;
        instance = callback;
    }
}
