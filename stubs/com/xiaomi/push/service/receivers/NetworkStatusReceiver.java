// Stand-in for the Xiaomi MiPush SDK's NetworkStatusReceiver: the connectivity receiver that
// hands each change to a PushTask.
package com.xiaomi.push.service.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.push4.PushTask;

public class NetworkStatusReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        new PushTask(this, context).run();
    }
}
