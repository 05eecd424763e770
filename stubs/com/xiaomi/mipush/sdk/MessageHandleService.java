// Stand-in for MiPush's MessageHandleService: a queue of intents with their jobs, handled one at a time.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import app.push3.PushJobIntent;

public class MessageHandleService {
    public static final ConcurrentLinkedQueue<PushJobIntent> jobQueue = new ConcurrentLinkedQueue<>();
    public static final List<PushJobIntent> handled = new CopyOnWriteArrayList<>();

    public static void processJob(Context context, PushJobIntent jobIntent) {
        if (jobIntent != null) {
            handled.add(jobIntent);
        }
    }
}
