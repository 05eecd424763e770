package idle;

/** Time without activity, and the owner whose listener hears a timeout. */
public final class IdleTimer {
    public static final class Owner {
        public Object listener;
    }

    public long idleTimeMs;
    public final Owner owner = new Owner();
}
