package app.push3;

/**
 * The app's push registration settings.
 */
public final class NetworkConfig {
    public String appId;

    public boolean notifyNetworkChange = true;

    public boolean isEnabled() {
        return appId != null && !appId.isEmpty();
    }
}
