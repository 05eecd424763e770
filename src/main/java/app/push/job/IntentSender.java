package app.push.job;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.ArrayList;

/**
 * Sends intents to the push service over a Messenger; until the service is bound they are queued
 * (BindConnection sends the queue once bound). connected is true while a bind is in progress.
 */
public final class IntentSender {
    private static IntentSender instance;
    public final Context context;
    public Messenger messenger;
    public boolean connected;
    public final ArrayList<Message> queue = new ArrayList<>();

    private IntentSender(Context context) {
        this.context = context;
    }

    public static synchronized IntentSender getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            instance = new IntentSender(app);
        }
        return instance;
    }

    public synchronized void send(Intent intent) {
        Message message = Message.obtain(null, 17, intent);
        if (messenger != null) {
            try {
                messenger.send(message);
                return;
            } catch (RemoteException e) {
                messenger = null;
            }
        }
        queue.add(message);
    }
}
