package app.push4;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A wire packet of the push protocol: command, channel id, sender, package, packet id and
 * payload. On the wire each string is written as UTF (empty for null), then the payload with
 * its length.
 */
public final class Packet {
    private static int nextId;
    public String command;
    public String subCommand;
    public int channelId;
    public String from;
    public String packageName;
    public String packetId;
    public app.push.job.PacketTrace trace;
    public byte[] payload = new byte[0];

    public void setFrom(String from) {
        this.from = from;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setCommand(String command, String subCommand) {
        this.command = command;
        this.subCommand = subCommand;
    }

    public void setPacketId(String packetId) {
        this.packetId = packetId;
    }

    /** The packet id, made on first use when none was set. */
    public synchronized String getPacketId() {
        if (packetId == null) {
            synchronized (Packet.class) {
                packetId = "P" + (++nextId);
            }
        }
        return packetId;
    }

    public void setPayload(byte[] payload, String key) {
        this.payload = payload;
    }

    public void writeTo(DataOutputStream out) throws IOException {
        for (String s : new String[]{command, subCommand, from, packageName, packetId}) {
            out.writeUTF(s == null ? "" : s);
        }
        out.writeInt(channelId);
        out.writeInt(payload.length);
        out.write(payload);
    }

    public static Packet readFrom(DataInputStream in) throws IOException {
        Packet p = new Packet();
        p.command = in.readUTF();
        p.subCommand = in.readUTF();
        p.from = in.readUTF();
        p.packageName = in.readUTF();
        p.packetId = in.readUTF();
        p.channelId = in.readInt();
        p.payload = new byte[in.readInt()];
        in.readFully(p.payload);
        return p;
    }

    // The receive side.
    public ChannelMessage header = new ChannelMessage();
    public String clientKey;
    public long timestamp;

    public String getClientKey() {
        return clientKey;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
