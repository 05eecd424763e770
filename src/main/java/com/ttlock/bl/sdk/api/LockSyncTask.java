package com.ttlock.bl.sdk.api;

import android.os.Handler;

import app.ttlock.bridge.SetTimeCallbackAdapter;

/**
 * Syncs one lock: sets its clock, then reads its operation log. Each status is sent to the
 * handler as a message (what = status, obj = text): 2 time set, 3 failed, 5 log read (obj = log).
 */
public final class LockSyncTask {
    public final String lockData;
    public final String lockMac;
    public final Handler handler;
    public volatile int state;
    public volatile String operationLog;

    public LockSyncTask(String lockData, String lockMac, Handler handler) {
        this.lockData = lockData;
        this.lockMac = lockMac;
        this.handler = handler;
    }

    public void start(long timestamp) {
        TTLockClient.getDefault().setLockTime(timestamp, lockData, lockMac, new SetTimeCallbackAdapter(this, 1));
    }

    public void reportStatus(int status, String text) {
        handler.obtainMessage(status, text).sendToTarget();
    }
}
