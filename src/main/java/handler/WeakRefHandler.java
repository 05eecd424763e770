package handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

import app.push3.KeepAliveService;

/**
 * Main-thread handler holding its service weakly. Kind 1: message 1001 stops a KeepAliveService
 * that is no longer enabled.
 */
public final class WeakRefHandler extends Handler {
    public final int kind;
    public WeakReference reference;

    public WeakRefHandler(int kind) {
        super(Looper.getMainLooper());
        this.kind = kind;
    }

    @Override
    public void handleMessage(Message msg) {
        Object target = reference == null ? null : reference.get();
        if (kind == 1 && msg.what == 1001 && target instanceof KeepAliveService
                && !((KeepAliveService) target).isEnabled()) {
            ((KeepAliveService) target).stopSelf();
        }
    }
}
