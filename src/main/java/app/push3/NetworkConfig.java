package app.push3;

/**
 * The app's push registration settings: its app id, and whether the push service wants to hear
 * of network changes.
 */
public final class NetworkConfig {
    public String appId;
    public boolean notifyNetworkChange = true;

    public boolean isEnabled() {
        return appId != null && !appId.isEmpty();
    }
}
