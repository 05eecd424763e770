package app.crypto;

/**
 * Checked HMAC key parameters: key and tag size in bytes, variant and hash.
 */
public final class HmacParameters {
    public final Integer keySize;
    public final Integer tagSize;
    public final HmacOption variant;
    public final HmacOption hashType;

    public HmacParameters(Integer keySize, Integer tagSize, HmacOption variant, HmacOption hashType) {
        this.keySize = keySize;
        this.tagSize = tagSize;
        this.variant = variant;
        this.hashType = hashType;
    }
}
