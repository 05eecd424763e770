package app.push.job;

/**
 * Timing of one traced packet.
 */
public final class PacketTrace {
    public long receivedTime;
}
