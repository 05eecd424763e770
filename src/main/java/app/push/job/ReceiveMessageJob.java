/*
 * Job that handles one received packet. It stamps the packet's trace with the receive time,
 * records stats for the matching channel client, and then hands the packet to the service's
 * router.
 */
package app.push.job;

import android.text.TextUtils;

import com.xiaomi.push.service.XMPushService;

import app.push4.ChannelMessage;
import app.push4.Packet;
import app.push4.StatsReporter;
import app.push.router.PacketRouter;
import logging.PushLog;

public final class ReceiveMessageJob extends Job {

  public final XMPushService service;
  public final Packet packet;

  public ReceiveMessageJob(XMPushService service, Packet packet) {
    super(8);
    this.service = service;
    this.packet = packet;
  }

  @Override
  public final String describe() {
    return "receive a message.";
  }

  @Override
  public final void run() {
    PacketTrace trace = packet.trace;
    if (trace != null) {
      trace.receivedTime = System.currentTimeMillis();
    }

    PacketRouter router = service.router;
    ChannelMessage channel = packet.header;
    // Packets whose header id is 5 skip the stats lookup and go straight to the router.
    if (5 != channel.id) {
      String clientKey = packet.getClientKey();
      String chid = Integer.toString(channel.id);
      // Stats are recorded only when the client key is non-empty and a client is registered under
      // that chid and key. Here chid always comes from Integer.toString, so it is never empty.
      if (!TextUtils.isEmpty(clientKey) && !TextUtils.isEmpty(chid)) {
        ChannelClient client = ChannelManager.getInstance().getChannel(chid, clientKey);
        if (client != null) {
          String target = client.target;
          long timestamp = packet.getTimestamp();
          long currentTimeMillis = System.currentTimeMillis();
          StatsReporter.record((XMPushService) router.service, target, timestamp, true, true, currentTimeMillis);
        }
      }
    }

    // call onPacketReceived
    try {
      router.onPacketReceived(packet);
    } catch (Exception e) {
      PushLog.error("handle Blob chid = " + channel.id + " cmd = " + channel.content + " packetid = " + packet.getPacketId() + " failure ", e);
    }
  }
}
