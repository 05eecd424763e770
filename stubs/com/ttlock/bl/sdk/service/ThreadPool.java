// Stand-in for the lock vendor SDK's ThreadPool: one background worker thread.
package com.ttlock.bl.sdk.service;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadPool {
    private static final ExecutorService POOL = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "ttlock-pool");
        t.setDaemon(true);
        return t;
    });

    public static ExecutorService getThreadPool() {
        return POOL;
    }
}
