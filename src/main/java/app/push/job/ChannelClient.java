package app.push.job;

/**
 * One push channel's binding data and state.
 */
public class ChannelClient {
    public String token, clientAttrs, cloudAttrs, authMethod, from, chid, packageName, security, clientKey;
    public boolean kick;
    public ChannelState state = ChannelState.unbind;
    public int reason;

    /** Moves the channel to a new state; reason and error type tell why. */
    public synchronized void setState(ChannelState state, int reason, int errorType, String reasonText, String extra) {
        this.state = state;
        this.reason = reason;
    }

    // The package the channel's messages are for.
    public String target;
}
