// Stand-in for the Xiaomi MiPush SDK's XMPushService: the push service whose single worker
// thread runs the SDK's jobs, with its connection to the push server in field n.
package com.xiaomi.push.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.push4.Connection;

public class XMPushService extends Service {
    public Connection n;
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
    public static boolean w;
    public app.push.router.PacketRouter p = new app.push.router.PacketRouter(this);
    public int disconnectReason;

    /** Whether the connection to the push server exists. */
    public boolean u() {
        return n != null;
    }

    /** Drops the connection for the given reason. */
    public void g(int reason, Exception e) {
        n = null;
        disconnectReason = reason;
    }

    /** Called before an idle check; the service keeps nothing for it. */
    public void v() {
    }

    public void k(app.push.job.Job job) {
        executeJob(job);
    }
}
