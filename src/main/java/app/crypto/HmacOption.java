package app.crypto;

/**
 * HMAC hash functions; also used as the output-prefix variant slot.
 */
public enum HmacOption {
    SHA1, SHA224, SHA256, SHA384, SHA512
}
