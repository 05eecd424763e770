package openid;

/**
 * An open id read from a vendor service.
 */
public final class OpenIdResult {
    public final String id;

    public OpenIdResult(String id) {
        this.id = id;
    }
}
