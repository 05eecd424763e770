/*
 * Holds one process-wide channel context, created once at class load with no connect callback and
 * an empty map of pending command callbacks keyed by command type.
 */
package com.ttlock.bl.sdk.mulfunkeypad.api;

import android.util.SparseArray;

import app.push.job.ChannelContext;

public abstract class KeypadChannelHolder {
    public static final ChannelContext channel;

    static {
        ChannelContext context = new ChannelContext((byte) 0, 16);
        context.connectCallback = null;
        SparseArray callbacks = new SparseArray<>(1);
        context.callbacks = callbacks;
        callbacks.clear();
        channel = context;
    }
}
