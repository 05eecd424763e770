package service;

import app.push4.ServiceAction;

/**
 * Receives the actions the push service registers, e.g. a channel being bound.
 */
public interface ServiceListener {
    void register(ServiceAction action);
}
