package app.push4;

import com.xiaomi.push.service.XMPushService;

import service.ServiceActionType;
import service.ServiceListener;

/**
 * An action of the push service handed to a listener; attachment carries the connection.
 */
public final class ServiceAction {
    public boolean active;
    public XMPushService service;
    public ServiceActionType actionType;
    public ServiceListener listener;
    public Object attachment;
}
