package app.dispatch;

import android.app.Application;
import android.os.IBinder;
import android.os.Parcel;

import com.ttlock.bl.sdk.api.LockSyncTask;

import app.push4.BindConnection;
import app.push4.OpenIdProvider;
import logging.PushLog;
import openid.OpenIdResult;

/**
 * Runs one job, picked by kind. 12: a lock sync reports its operation log (status 5). 0: an activity
 * recreation records the token being recreated; 1: it unregisters its lifecycle callbacks. 29: a
 * BindConnection reads the HeyTap open id.
 */
public final class LifecycleRunnable implements Runnable {
    private final int kind;
    private final Object target;
    private final Object arg;

    public LifecycleRunnable(int kind, Object target, Object arg, boolean flag) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    public LifecycleRunnable(Object target, int kind, Object arg) {
        this(kind, target, arg, false);
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                ((ActivityLifecycleListener) target).currentlyRecreatingToken = arg;
                break;
            case 1:
                ((Application) target).unregisterActivityLifecycleCallbacks((ActivityLifecycleListener) arg);
                break;
            case 12:
                ((LockSyncTask) target).reportStatus(5, (String) arg);
                break;
            case 29:
                readHeytapOpenId((BindConnection) target, (IBinder) arg);
                break;
        }
    }

    // Kind 29 reads the HeyTap/OPPO open id from the bound service, then unbinds and
    // wakes the callers waiting in OpenIdProvider.getOpenId.
    private static void readHeytapOpenId(BindConnection connection, IBinder binder) {
        OpenIdProvider provider = (OpenIdProvider) connection.owner;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.heytap.openid.IOpenID");
            data.writeString(provider.context.getPackageName());
            data.writeString(OpenIdProvider.getSignatureSha1(provider));
            data.writeString("OUID");
            binder.transact(1, data, reply, 0);
            reply.readException();
            provider.openId = new OpenIdResult(reply.readString());
        } catch (Exception e) {
            PushLog.error(e);
        } finally {
            data.recycle();
            reply.recycle();
            try {
                provider.context.unbindService(connection);
            } catch (Exception e) {
                PushLog.error(e);
            }
            provider.state = 2;
            synchronized (provider.lock) {
                provider.lock.notifyAll();
            }
        }
    }
}
