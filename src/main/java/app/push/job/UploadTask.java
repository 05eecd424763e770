/*
 * Runnable that wraps one package's tiny-data items in two layers of Thrift, first in an upload
 * container and then in a notification, and sends the result as an UPLOAD packet. The service's
 * connection is read only when the task runs. If there is no connection, or the send fails, the
 * failure is logged and this task drops the items.
 */
package app.push.job;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import app.push4.ClientUploadData;
import app.push4.Connection;
import app.push4.ExtraNotification;
import app.push4.Packet;
import app.push4.PushChannel;
import app.push4.PushUtils;
import logging.PushLog;

/**
 * Uploads one package's tiny-data items: a ClientUploadData in the binary extra of a notification
 * on the upload_tiny_data channel, sent as an UPLOAD packet on the service's connection.
 */
public final class UploadTask implements Runnable {
    public final TinyDataCacheEntry entry;
    public final String packageName;
    public final ArrayList items;
    public final String targetPackage;

    public UploadTask(TinyDataCacheEntry entry, String packageName, ArrayList items, String targetPackage) {
        this.entry = entry;
        this.packageName = packageName;
        this.items = items;
        this.targetPackage = targetPackage;
    }

    @Override
    public void run() {
        ClientUploadData data = new ClientUploadData();
        data.uploadDataItems = items;
        // A throwaway Packet is made only to supply a fresh packet id for the notification.
        ExtraNotification notification = new ExtraNotification(new Packet().getPacketId(), false);
        notification.channel = PushChannel.UploadTinyData.channelName;
        // The notification's type names the source package, while the packet itself is addressed
        // to targetPackage.
        notification.type = packageName;
        notification.binaryExtra = ByteBuffer.wrap(PushUtils.thriftToBytes(data));
        Packet packet = new Packet();
        packet.setCommand("UPLOAD", null);
        packet.packageName = targetPackage;
        packet.setPayload(PushUtils.thriftToBytes(notification), null);
        try {
            Connection connection = entry.service.connection;
            // The connection is read at run time, since the service may not have one yet or may
            // have lost it.
            if (connection == null) {
                PushLog.warn("TinyData upload skipped: no connection");
                return;
            }
            connection.send(packet);
        } catch (Exception e) {
            PushLog.error("TinyData upload failed", e);
        }
    }
}
