package app.push.job;

import com.xiaomi.push.service.XMPushService;

/**
 * A job on the push service itself. 12: the service is idle (no channel left), so it stops.
 */
public final class ServiceTask extends Job {
    public final XMPushService service;

    public ServiceTask(XMPushService service, int type) {
        super(type);
        this.service = service;
    }

    @Override
    public String describe() {
        return "service task " + type;
    }

    @Override
    public void run() {
        if (type == 12) {
            service.stopSelf();
        }
    }
}
