/*
 * Runs the service's idle check, then queues a ServiceTask with code 12 on the service when the
 * channel manager holds no channels.
 */
package app.push.job;

import com.xiaomi.push.service.XMPushService;

/**
 * Service idle checker.
 */
public final class IdleChecker {

  public final XMPushService service;

  public IdleChecker(XMPushService service) {
    this.service = service;
  }

  public final void checkIdle() {
    service.onIdleCheck();

    ChannelManager manager = ChannelManager.getInstance();
    int size;
    synchronized (manager) {
      size = manager.channels.size();
    }
    if (size <= 0) {
      service.executeJob(new ServiceTask(service, 12));
    }
  }
}
