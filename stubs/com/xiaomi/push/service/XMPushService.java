// Stand-in for the Xiaomi MiPush SDK's XMPushService: the push service whose single worker
// thread runs the SDK's jobs, with its connection to the push server.
package com.xiaomi.push.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.push4.Connection;

public class XMPushService extends Service {
    public Connection connection;
    private final ScheduledThreadPoolExecutor worker = new ScheduledThreadPoolExecutor(1);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void executeJob(Runnable job) {
        worker.execute(job);
    }

    public void executeJobDelayed(Runnable job, long delayMs) {
        worker.schedule(job, delayMs, TimeUnit.MILLISECONDS);
    }

    // What the service's jobs call.
    public app.push.router.PacketRouter router = new app.push.router.PacketRouter(this);
    public int disconnectReason;

    /** Whether the connection to the push server exists. */
    public boolean isConnected() {
        return connection != null;
    }

    /** Drops the connection for the given reason. */
    public void disconnect(int reason, Exception e) {
        connection = null;
        disconnectReason = reason;
    }

    /** Called before an idle check; the service keeps nothing for it. */
    public void onIdleCheck() {
    }
}
