package app.push4;

/**
 * Holds the context a push task runs in.
 */
public final class PushContextHolder {
    public final Object context;

    public PushContextHolder(Object context) {
        this.context = context;
    }
}
