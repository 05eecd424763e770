/*
 * On each start, creates the handler once with a weak reference back to this service, then
 * schedules message 1001 to arrive one second later; subclasses supply isEnabled.
 */
package app.push3;

import android.app.Service;
import android.content.Intent;

import java.lang.ref.WeakReference;

import handler.WeakRefHandler;

public abstract class KeepAliveService extends Service {
    public WeakRefHandler handler;

    public abstract boolean isEnabled();

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        if (this.handler == null) {
            WeakRefHandler refHandler = new WeakRefHandler(1);
            refHandler.reference = new WeakReference<>(this);
            this.handler = refHandler;
        }
        // Dropping a pending 1001 first means several starts within a second leave one scheduled
        // message, timed from the last start.
        if (this.handler.hasMessages(1001)) {
            this.handler.removeMessages(1001);
        }
        this.handler.sendEmptyMessageDelayed(1001, 1000L);
    }
}
