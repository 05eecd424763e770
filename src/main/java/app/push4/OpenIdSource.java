package app.push4;

/**
 * A vendor service that gives the device's open anonymous id (OAID).
 */
public interface OpenIdSource {
    String getOpenId();

    boolean isSupported();
}
