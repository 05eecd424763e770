package app.push.router;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.push4.Packet;

/**
 * Hands each received packet of the push service on to its listeners.
 */
public final class PacketRouter {
    public interface Listener {
        void onPacket(Packet packet);
    }

    public final Object service;
    public final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public PacketRouter(Object service) {
        this.service = service;
    }

    public void onPacketReceived(Packet packet) {
        for (Listener listener : listeners) {
            listener.onPacket(packet);
        }
    }
}
