package app.push4;

/**
 * A packet header: channel id and command.
 */
public final class ChannelMessage {
    public int id;
    public String content;
}
