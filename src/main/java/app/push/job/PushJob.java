package app.push.job;

import com.xiaomi.push.service.XMPushService;

import app.push4.CommonUtils;
import app.push4.Connection;
import app.push4.NestedException;
import app.push4.Packet;
import app.push4.PushUtils;
import logging.PushLog;

/**
 * A push-job that either binds a channel or sends a packet,
 * depending on the constructor used.
 */
public final class PushJob extends Job {

  /**
   * kind 0 marks a bind job and 1 a send job; describe() and run() branch on it.
   */
  public final int kind;
  public final XMPushService service;

  // the actual job data
  public final Object data;

  /**
   * Construct a job that sends a packet to server.
   *
   * @param service Target service that runs the job.
   * @param packet Packet that go to send.
   */
  public PushJob(XMPushService service, Packet packet) {
    super(4);
    this.kind = 1;
    this.service = service;
    this.data = packet;
  }

  /**
   * Construct a job that bind channel between client and server.
   *
   * @param service service that runs this job
   * @param channel channel go to bind
   */
  public PushJob(XMPushService service, ChannelClient channel) {
    super(9);
    this.kind = 0;
    this.service = service;
    this.data = channel;
  }

  @Override
  public final String describe() {
    switch (this.kind) {
      case 0: return "bind the client. " + ((ChannelClient) data).chid;
      default: return "send a message.";
    }
  }

  @Override
  public final void run() {
    switch (this.kind) {
      case 0:
        try {
          if (!service.isConnected()) {
            PushLog.warn("trying bind while the connection is not created, quit!");
          } else {
            ChannelManager manager = ChannelManager.getInstance();
            ChannelClient channel = (ChannelClient) this.data;
            // The channel is looked up again here, so a bind queued for a channel removed since
            // then is dropped.
            ChannelClient client = manager.getChannel(channel.chid, channel.clientKey);
            if (client == null) {
              PushLog.info("ignore bind because the channel " + channel.chid + " is removed ");
            } else if (client.state == ChannelState.unbind) {
              // Only a channel in unbind state moves to binding and is bound; any other state is
              // logged as a duplicate bind.
              client.setState(ChannelState.binding, 0, 0, null, null);
              Connection connection = service.connection;
              synchronized (connection) {
                PushUtils.sendBindRequest(client, connection.builder, connection);
              }
              CommonUtils.afterBind(service, client);
            } else {
              PushLog.info("trying duplicate bind, ingore! " + client.state);
            }
          }
        } catch (Exception e) {
          PushLog.warn("Meet error when trying to bind. " + e);
          // Bind failures go to service.disconnect with code 10, the same path the send branch uses.
          service.disconnect(10, e);
        } catch (Throwable e) {}
        return;
      default:
        Packet packet = (Packet) this.data;
        try {
          Connection connection = service.connection;
          if (connection == null) {
            // A missing connection is raised as NestedException so it reaches the same
            // disconnect(10, e) handling as a failed send.
            throw new NestedException("try send msg while connection is null.");
          }
          connection.send(packet);
          // Reported only after send returned and the packet carries a trace.
          if (packet.trace != null && CommonUtils.isReportEnabled(service)) {
            ClientUtils.report("category_coord_up", "coord_up", packet.trace);
          }
        } catch (NestedException e) {
          PushLog.error(e);
          service.disconnect(10, e);
        }
        return;
    }
  }
}
