// Stand-in for the Xiaomi push server at the far end of a Connection: it decodes each packet the
// client sends and keeps what it carries (the BIND payload per channel, the uploaded tiny data).
package com.xiaomi.push.service;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.push4.ClientInfoMessage;
import app.push4.ClientUploadData;
import app.push4.Connection;
import app.push4.ExtraNotification;
import app.push4.Packet;
import app.push4.PushUtils;
import app.push4.ThriftException;
import proto.CodedInputStream;

public final class PushServer extends OutputStream {
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
    public final List<Packet> packets = new ArrayList<>();
    public final HashMap<Integer, ClientInfoMessage> bindings = new HashMap<>();
    public final List<Object> tinyData = new ArrayList<>();

    public Connection connect(String challenge) {
        return new Connection(this, challenge);
    }

    @Override
    public void write(int b) {
        pending.write(b);
    }

    @Override
    public synchronized void flush() throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(pending.toByteArray()));
        pending.reset();
        while (in.available() > 0) {
            Packet packet = Packet.readFrom(in);
            packets.add(packet);
            try {
                receive(packet);
            } catch (ThriftException e) {
                throw new IOException(e);
            }
        }
    }

    private void receive(Packet packet) throws ThriftException {
        if ("BIND".equals(packet.command)) {
            ClientInfoMessage info = new ClientInfoMessage();
            info.mergeFrom(new CodedInputStream(packet.payload));
            bindings.put(packet.channelId, info);
        } else if ("UPLOAD".equals(packet.command)) {
            ExtraNotification notification = new ExtraNotification();
            PushUtils.bytesToThrift(notification, packet.payload);
            if ("upload_tiny_data".equals(notification.channel)) {
                ClientUploadData data = new ClientUploadData();
                PushUtils.bytesToThrift(data, notification.binaryExtra.array());
                tinyData.addAll(data.uploadDataItems);
            }
        }
    }
}
