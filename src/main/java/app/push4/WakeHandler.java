package app.push4;

/**
 * Which wake-up report branch a WakeType takes: 0 activity, 1 provider, 2 service, 3 WAKEUP.
 */
public final class WakeHandler {
    public final int type;

    public WakeHandler(int type) {
        this.type = type;
    }
}
