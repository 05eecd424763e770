package results;

/**
 * An advertising id and the source it was read from (4: Google Play services).
 */
public final class AdIdResult {
    public final String id;
    public final int source;

    public AdIdResult(String id, int source) {
        this.id = id;
        this.source = source;
    }
}
