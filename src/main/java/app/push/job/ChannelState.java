package app.push.job;

/**
 * Binding state of a push channel.
 */
public enum ChannelState {
    unbind, binding, binded
}
