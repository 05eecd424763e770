/*
 * Job that moves a channel client to the unbind state when run, treating its bind as timed out.
 * Equality and hashing depend only on the channel's chid, so two such jobs for the same chid
 * compare equal.
 */
package app.push.job;

import android.text.TextUtils;

/**
 * bind连接超时
 */
public final class BindTimeoutJob extends Job {

  public final ChannelClient channel;

  public BindTimeoutJob(ChannelClient channel) {
    super(12);
    this.channel = channel;
  }

  @Override
  public final String describe() {
    return "bind time out. chid=" + channel.chid;
  }

  @Override
  public final void run() {
    channel.setState(ChannelState.unbind, 1, 21, null, null);
  }

  @Override
  public final boolean equals(Object other) {
    if (!(other instanceof BindTimeoutJob)) {
      return false;
    }

    // Only chid is compared, and clientKey and the other channel fields are ignored.
    return TextUtils.equals(((BindTimeoutJob) other).channel.chid, channel.chid);
  }

  @Override
  public final int hashCode() {
    return channel.chid.hashCode();
  }
}
